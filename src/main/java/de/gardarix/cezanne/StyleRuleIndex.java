package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A style rule index knows all style bindings for a group of styles. Via the
 * {@link #matchStyle(CezanneContext, StyleQualifier, CezanneStyleBindingAnalysis)} it
 * can return the style that matches a context.
 */
@CodeGroup("cezanne-core")
public class StyleRuleIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Logger used by this class.
     */
    protected final static CezanneLogger log = CezanneLogger.getLogger(StyleRuleIndex.class);

    /**
     * Message texts used by this class.
     */
    private static final String[] messages = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    /**
     * Style bindings sorted by their qualifier.
     */
    protected Map<String, Map<BindingTarget, StyleBinding>> bindingsByQualifier;

    /**
     * This map is similar to {@link #bindingsByQualifier} except that all binding lists are
     * sorted by the score of the binding. The cache will be
     * cleared when a new style binding is stored.
     */
    protected Map<String, List<StyleBinding>> sortedBindings;

    /**
     * All style bindings indexed by style.
     */
    protected Map<CezanneStyle, Collection<StyleBinding>> bindingsByStyle;

    /**
     * The default style, created on first use.
     */
    protected CezanneStyle defaultStyle;

    /**
     * Contains names of conflicting qualifiers.
     */
    protected Set<String> conflictingQualifiers = new HashSet<String>();

    /**
     * Indicates that a wildcard conflict occured.
     */
    protected boolean wildcardConflict;


    /**
     * Sole constructor.
     */
    public StyleRuleIndex() {
        bindingsByQualifier = new HashMap<String, Map<BindingTarget, StyleBinding>>();
        bindingsByStyle = new HashMap<CezanneStyle, Collection<StyleBinding>>();
        conflictingQualifiers = new HashSet<String>();
    }


    /**
     * Adds a style binding to this index.
     *
     * @param binding the binding to add.
     */
    public synchronized void addBinding(StyleBinding binding) {
        CezanneStyle style = binding.getStyle();
        BindingTarget target = binding.getTarget();

        String qualifier = target.getValue(0, 0);

        Map<BindingTarget, StyleBinding> byQualifier = bindingsByQualifier.get(qualifier);
        if (byQualifier == null) {
            byQualifier = new LinkedHashMap<BindingTarget, StyleBinding>();
            bindingsByQualifier.put(qualifier, byQualifier);
        }

        StyleBinding existingBinding = byQualifier.put(target, binding);

        if (existingBinding != null) {
            if (log.isInfoEnabled(this)) {
                StringBuffer msg = new StringBuffer();
                msg.append(messages[6]);
                msg.append(messages[8]).append(target);
                msg.append(messages[11]).append(existingBinding.getStyle());
                msg.append(messages[12]).append(style);
                msg.append("\n");
                log.info(this, msg.toString());
            }
        }


        // A target with multiple values for a qualifier is remembered as a conflict
        // (for the wildcard qualifier, as a wildcard conflict).

        boolean multipleSettings = false;
        for (int i = 0; i < 8; i++) {
            if (target.getValueCount(i) > 1) {
                multipleSettings = true;
                break;
            }
        }
        if (multipleSettings) {
            if ((qualifier == CezanneStyleQualifierDefinition.VALUE_WILDCARD)) {
                if (!wildcardConflict) {
                    log.warn(this,
                            messages[9]
                            + style.getId()
                            + messages[7]
                            + messages[10]
                            );
                }
                wildcardConflict = true;
            }
            else {
                conflictingQualifiers.add(qualifier);
            }
        }
        if (existingBinding != null) {
            bindingsByStyle.get(existingBinding.getStyle()).remove(existingBinding);
        }
        Collection<StyleBinding> bindings = bindingsByStyle.get(style);
        if (bindings == null) {
            bindings = new HashSet<StyleBinding>();
            bindingsByStyle.put(style, bindings);
        }
        bindings.add(binding);
        sortedBindings = null;
    }


    /**
     * Resolves the style for the given context.
     *
     * @param context the context to resolve the style for.
     * @return the style for the context.
     */
    public CezanneStyle resolveStyle(CezanneContext<?> context) {
        return matchStyle(context, new ContextStyleQuery(context), null);
    }


    /**
     * Resolves the style for the given context.
     *
     * @param context the context to resolve the style for.
     * @param override the style query to use for the context.
     * @return the style for the given context.
     */
    public synchronized CezanneStyle resolveStyle(CezanneContext<?> context, StyleQualifier override) {
        return matchStyle(context, override, null);
    }


    /**
     * Matches the query for a style. If analysis is not <code>null</code>,
     * each candidate will be matched, regardless if another style's score alreay cancels this style.
     * <p>
     * When no matching binding is found, the default style is chosen.
     * <p>
     * Usually you will not use analysis directly, but via the Utility method {@link #analyze(CezanneContext)}.
     *
     * @param context the context to match.
     * @param q the style query.
     * @param analysis a style binding analysis or <code>null</code>.
     * @return the matching style, or the default style if no binding is matching.
     */
    protected synchronized CezanneStyle matchStyle(CezanneContext<?> context, StyleQualifier q,
            CezanneStyleBindingAnalysis analysis) {

        PerformanceLog perfTick = log.getPerformanceLog(this, messages[5]);

        double maxScore = 0;
        StyleBinding matchingBinding = null;
        StyleBinding singleMatchingBinding = null;

        String qualifier = q.getValue(0, 0);

        // Check binding that is directly qualified via value
        List<StyleBinding> bindings = getBindings(qualifier);
        if (bindings != null) {

            // List is already sorted by order, so we can break after
            // the first matching binding
            for (StyleBinding b: bindings) {
                if (analysis != null) {
                    analysis.addCandidate(b);
                }
                if (matchBinding(context, b, q, true, analysis)) {
                    matchingBinding = b;
                    if (analysis != null) {
                        analysis.setPreferred(matchingBinding);
                    }
                    singleMatchingBinding = b;
                    maxScore = b.getTarget().getScore();
                    break;
                }
            }
        }

        // Check binding that is directly qualified via wildcard
        bindings = getBindings(CezanneStyleQualifierDefinition.VALUE_WILDCARD);
        if (bindings != null) {

            // List is already sorted by order, so we can break after
            // the first matching binding.
            for (StyleBinding b: bindings) {
                if (analysis != null) {
                    analysis.addCandidate(b);
                }
                double bindingScore = b.getTarget().getScore();
                if (bindingScore >= maxScore) {
                    if (matchBinding(context, b, q, true, analysis)) {
                        matchingBinding = b;
                        if (analysis != null) {
                            analysis.setPreferred(matchingBinding);
                        }
                        singleMatchingBinding = b;
                        break;
                    }
                }
                else {
                    break; // first match ends
                }
            }
        }

        // If analysis is set, the bindings of all other qualifiers are matched as well
        if (analysis != null) {
            for (Map.Entry<String, Map<BindingTarget, StyleBinding>> e : bindingsByQualifier.entrySet()) {
                if (e.getKey() == CezanneStyleQualifierDefinition.VALUE_WILDCARD) {
                    continue;
                }
                if (CezanneJavaUtil.equals(e.getKey(), qualifier)) {
                    continue;
                }
                for (StyleBinding b : e.getValue().values()) {
                    analysis.addCandidate(b);
                    matchBinding(context, b, q, false, analysis);
                }
            }
        }

        // If no matching style is found, use default style.
        CezanneStyle style;

        if (matchingBinding != null) {
            style = matchingBinding.getStyle();
        }
        else {
            style = getDefaultStyle();
        }
        perfTick.tick();

        if (log.isDebugEnabled(this)) {
            StringBuffer msg = new StringBuffer();
            msg.append(messages[4]);
            msg.append(q);
            msg.append("\n");
            if (singleMatchingBinding == null) {
                msg.append(messages[3]);
            }
            else {
                msg.append(messages[2]);
                msg.append(singleMatchingBinding.getStyle().getName());
                msg.append(messages[1]);
                msg.append(singleMatchingBinding.getTarget());
            }
            msg.append("\n");
            log.debug(this, msg.toString());
        }

        return style;
    }


    protected List<StyleBinding> getBindings(String qualifier) {
        if (sortedBindings == null) {
            sortedBindings = new HashMap<String, List<StyleBinding>>();
            for (Iterator<Map.Entry<String, Map<BindingTarget, StyleBinding>>> it =
                    bindingsByQualifier.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Map<BindingTarget, StyleBinding>> e = it.next();
                String qf = e.getKey();
                List<StyleBinding> bindings = new ArrayList<StyleBinding>(e.getValue().values());

                // Binding score DESC
                Collections.sort(bindings, new ScoreComparator());
                sortedBindings.put(qf, bindings);
            }
        }

        return sortedBindings.get(qualifier);
    }


    /**
     * Analyzes the context. For debugging purposes.
     *
     * @param context the context that will be analyzed.
     * @return the style binding analysis for the context.
     */
    public CezanneStyleBindingAnalysis analyze(CezanneContext<?> context) {
        return analyze(context, new ContextStyleQuery(context));
    }


    /**
     * Analyzes the context. For debugging purposes.
     *
     * @param context the context that will be analyzed.
     * @param q the style query to analyze.
     * @return the style binding analysis for the context.
     */
    public CezanneStyleBindingAnalysis analyze(CezanneContext<?> context, StyleQualifier q) {
        CezanneStyleBindingAnalysis analysis = new CezanneStyleBindingAnalysis(context, q);
        matchStyle(context, q, analysis);
        analysis.sortCandidates();
        return analysis;
    }


    /**
     * Matches the given binding against the context.
     *
     * @param context the context to match.
     * @param binding the binding to match.
     * @param q the query qualifiers.
     * @param cancels passed on to the match of the binding's target.
     * @param analysis the analysis instance to collect information.
     * Can be <code>null</code>.
     * @return <code>true</code> if the context matches the binding.
     */
    protected boolean matchBinding(
            CezanneContext<?> context,
            StyleBinding binding, StyleQualifier q,
            boolean cancels,
            CezanneStyleBindingAnalysis analysis) {
        BindingTarget target = binding.getTarget();
        boolean match = target.matches(context, q, cancels, analysis);
        if (analysis != null) {
            analysis.setScore(match ? target.getScore() : 0);
        }
        return match;
    }


    /**
     * Returns the default style used when no binding for a context exists.
     * You should not modify this style.
     *
     * @return the default style.
     */
    protected CezanneStyle getDefaultStyle() {
        if (defaultStyle == null) {
            defaultStyle = new CezanneStyle();
            defaultStyle.setFont(new CezanneFont(messages[0], Font.PLAIN, 12));
        }
        return defaultStyle;
    }


    /**
     * Returns all bindings.
     * @return all bindings.
     */
    public List<StyleBinding> getAllBindings() {
        List<StyleBinding> result = new ArrayList<StyleBinding>();
        for (Map<BindingTarget, StyleBinding> bs : bindingsByQualifier.values()) {
            result.addAll(bs.values());
        }
        return result;
    }


    public Map<String, Map<BindingTarget, StyleBinding>> getBindingsByQualifier() {
        return bindingsByQualifier;
    }


    public Map<CezanneStyle, Collection<StyleBinding>> getBindingsByStyle() {
        return bindingsByStyle;
    }


    /**
     * Checks if the style rule index accepts the given region.
     * Returns false if the region should be removed from
     * a region list. Tests if a region name may trigger a wildcard
     * conflict and therefore must be kept in the region list, because
     * only at runtime the style can be resolved.
     *
     * @param region check the region.
     * @return true if the style rule index accepts the region, false if the region
     * should be removed from the region list.
     */
    public boolean acceptsRegion(CezanneRegion region) {
        if (wildcardConflict || (region == null)) {
            return true;
        }

        return conflictingQualifiers.contains(region.getName());
    }


    /**
     * Decodes an obfuscated message text.
     *
     * @param text the encoded text.
     * @return the decoded text.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Scoring comparator for bindings.
     */
    protected static class ScoreComparator implements Comparator<StyleBinding> {

        @Override
        public int compare(StyleBinding arg0, StyleBinding arg1) {
            double score0 = arg0.getTarget().getScore();
            double score1 = arg1.getTarget().getScore();

            //Bindings with bigger score first
            if (score0 > score1) {
                return -1;
            }

            if (score1 > score0) {
                return +1;
            }

            return 0;
        }
    }

}
