/*
 * Records how candidate style bindings were rated for one context and qualifier, then orders them.
 * A caller adds a candidate and then sets its score, selection and flags; these setters act on the
 * most recently added candidate, so addCandidate must come first. sortCandidates orders the list
 * with the comparator and then moves the candidate holding the binding given to setPreferred to
 * the front. toString prints the analysis summary followed by one line per candidate in the
 * current list order.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyleBindingAnalysis
{
    protected CezanneContext<?> context;
    protected StyleQualifier qualifier;
    /**
     * Kept in insertion order until sortCandidates reorders it in place; getCandidates hands out
     * this same list.
     */
    protected List<Candidate> candidates;
    protected StyleBinding preferred;
    protected Candidate chosen;
    protected double weight;
    
    private static final String[] STRINGS;
    
    // Decodes the XOR-obfuscated string table.
    static
    {
        String[] encoded = { "", "" };
        int[] key = { 79, 110, 100, 122, 60 };
        STRINGS = new String[encoded.length];
        
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            
            while (pos < chars.length)
            {
                chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
                pos++;
            }
            
            STRINGS[index] = new String(chars).intern();
        }
    }
    
    public CezanneStyleBindingAnalysis(CezanneContext<?> context, StyleQualifier qualifier)
    {
        super();
        
        this.context = context;
        this.qualifier = qualifier;
        candidates = new ArrayList<Candidate>();
        weight = 0;
    }
    
    public void addCandidate(StyleBinding binding)
    {
        candidates.add(new Candidate(binding));
    }
    
    protected Candidate lastCandidate()
    {
        // Throws IndexOutOfBoundsException when no candidate has been added yet, so each setter
        // below needs a prior addCandidate.
        return candidates.get(candidates.size() - 1);
    }
    
    public void setScore(double score)
    {
        lastCandidate().setScore(score);
    }
    
    public void setPreferred(StyleBinding preferred)
    {
        this.preferred = preferred;
    }
    
    public void setSelected(boolean selected)
    {
        lastCandidate().setSelected(selected);
    }
    
    public void setFlag(int index, int state, boolean value)
    {
        lastCandidate().setFlag(index, state, value);
    }
    
    public void sortCandidates()
    {
        if (preferred != null)
        {
            // Matches by identity, not equals, so preferred must be the same StyleBinding object
            // passed to addCandidate; the first match is taken.
            for (Candidate candidate : candidates)
            {
                if (candidate.getBinding() == preferred)
                {
                    chosen = candidate;
                    break;
                }
            }
        }
        
        // Collections.sort is stable, so candidates that compare equal keep their insertion order.
        Collections.sort(candidates, new CandidateComparator(this));
        
        if (chosen != null)
        {
            // The preferred candidate is pulled out of its sorted place and put first regardless
            // of its score, while the others keep their sorted order.
            candidates.remove(chosen);
            candidates.add(0, chosen);
        }
    }
    
    public CezanneContext<?> getContext()
    {
        return context;
    }
    
    public StyleQualifier getQualifier()
    {
        return qualifier;
    }
    
    public List<Candidate> getCandidates()
    {
        return candidates;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(describe().toString());
        
        for (Candidate candidate : candidates)
        {
            sb.append("\n").append(candidate);
        }
        
        return sb.toString();
    }
    
    protected DescriptionBuilder describe()
    {
        DescriptionBuilder db = new DescriptionBuilder(this);
        db.add(STRINGS[0], context);
        db.add(STRINGS[1], qualifier);
        return db;
    }
    
    /**
     * Puts higher scores first, then breaks ties in three steps: a target whose first value equals
     * the qualifier's, then a target with no first value, then the style names.
     */
    protected static class CandidateComparator implements Comparator<Candidate>
    {
        protected CezanneStyleBindingAnalysis analysis;
        
        public CandidateComparator(CezanneStyleBindingAnalysis analysis)
        {
            this.analysis = analysis;
        }
        
        @Override
        public int compare(Candidate c1, Candidate c2)
        {
            // For example, scores 2.0 and 1.5 give -1, putting the 2.0 candidate first.
            if (c1.getScore() > c2.getScore())
            {
                return -1;
            }
            else if (c2.getScore() > c1.getScore())
            {
                return 1;
            }
            
            // Prefer targets whose name equals the qualifier's name.
            
            String qn = analysis.getQualifier().getValue(0, 0);
            // With equal scores and a qualifier value of "button", a target valued "button" sorts
            // ahead of one valued "label" or null.
            String n1 = c1.getBinding().getTarget().getValue(0, 0);
            String n2 = c2.getBinding().getTarget().getValue(0, 0);
            boolean e1 = CezanneJavaUtil.equals(qn, n1);
            boolean e2 = CezanneJavaUtil.equals(qn, n2);
            
            if (e1 && !e2)
            {
                return -1;
            }
            else if (e2 && !e1)
            {
                return 1;
            }
            
            // Prefer targets without a name.
            
            if (n1 == null && n2 != null)
            {
                // Reached only when both or neither target matches the qualifier; then a target
                // with a null value goes ahead of a named one.
                return -1;
            }
            else if (n2 == null && n1 != null)
            {
                return 1;
            }
            
            // Finally sort by style name.
            
            return CezanneStrings.compare(c1.getBinding().getStyle().getName(), c2.getBinding().getStyle().getName());
        }
    }
    
    public static class Candidate
    {
        protected StyleBinding binding;
        protected double score;
        protected boolean selected;
        /**
         * Null until the first setFlag; while it is null, isFlagSet returns false for any index.
         */
        protected boolean[] flags;
        
        private static final String[] STRINGS;
        
        // Decodes the XOR-obfuscated string table.
        static
        {
            String[] encoded = { "", "" };
            int[] key = { 53, 2, 118, 102, 101 };
            STRINGS = new String[encoded.length];
            
            for (int index = 0; index < encoded.length; index++)
            {
                char[] chars = encoded[index].toCharArray();
                int pos = 0;
                
                while (pos < chars.length)
                {
                    chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
                    pos++;
                }
                
                STRINGS[index] = new String(chars).intern();
            }
        }
        
        public Candidate(StyleBinding binding)
        {
            super();
            
            this.binding = binding;
        }
        
        public StyleBinding getBinding()
        {
            return binding;
        }
        
        public double getScore()
        {
            return score;
        }
        
        public void setScore(double score)
        {
            this.score = score;
        }
        
        public boolean isSelected()
        {
            return selected;
        }
        
        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }
        
        public boolean isFlagSet(int index)
        {
            if (flags == null)
            {
                return false;
            }
            else
            {
                return flags[index];
            }
        }
        
        public void setFlag(int index, int state, boolean value)
        {
            if (flags == null)
            {
                // Eight slots, so once created any index outside 0 to 7 throws
                // ArrayIndexOutOfBoundsException here and in isFlagSet.
                flags = new boolean[8];
            }
            
            flags[index] = value;
        }
        
        @Override
        public String toString()
        {
            return describe().toString();
        }
        
        protected DescriptionBuilder describe()
        {
            DescriptionBuilder db = new DescriptionBuilder(this);
            db.add(STRINGS[1], score);
            db.add(STRINGS[0], binding);
            return db;
        }
    }
}
