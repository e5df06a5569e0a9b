/*
 * Holds one style's id, parent link, insets, graphics helper, layout and a lazily created table of
 * per-state infos. Lookups by state try that table first and fall back to the style itself, as
 * resolveStyle and getPainter do. collectLayers walks the parent chain and lists state infos
 * first, then the styles, from this style upward. copyWith makes a copy whose parent is the
 * original, so the copy sits one step below it in that chain.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.Loggable;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyle extends CezanneBaseInfo implements Loggable
{
	private static final long serialVersionUID = 1L;
	
	protected CezanneId id;
	/**
	 * Next style up the chain that collectLayers walks; null ends the walk.
	 */
	protected CezanneStyle parent;
	protected Insets insets;
	protected CezanneGraphicsUtils graphicsUtils;
	/**
	 * Created on the first addStateInfo call, so every reader here checks it for null and returns
	 * null while it is missing.
	 */
	protected StateInfoTable stateInfos;
	
	protected LayoutInfo layout;
	
	private static final String[] STRINGS;
	
	// Decodes the XOR-obfuscated string table.
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		int[] key = { 10, 113, 52, 69, 97 };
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
	
	@Override
	public String getName()
	{
		return id == null ? null : id.asString();
	}
	
	@PrivateAPI
	public CezanneId getId()
	{
		return id;
	}
	
	public void setId(CezanneId id)
	{
		this.id = id;
	}
	
	public CezanneStyle getParent()
	{
		return parent;
	}
	
	public void setParent(CezanneStyle parent)
	{
		this.parent = parent;
	}
	
	public Insets getInsets()
	{
		return insets;
	}
	
	public void setInsets(Insets insets)
	{
		this.insets = insets;
	}
	
	public CezanneGraphicsUtils getGraphicsUtils()
	{
		return graphicsUtils;
	}
	
	public void setGraphicsUtils(CezanneGraphicsUtils graphicsUtils)
	{
		this.graphicsUtils = graphicsUtils;
	}
	
	@PrivateAPI
	public CezanneStateInfo[] getStateInfos()
	{
		return stateInfos == null ? null : stateInfos.toArray();
	}
	
	public CezanneStateInfo getStateInfo(int state)
	{
		return stateInfos == null ? null : stateInfos.get(state);
	}
	
	public void addStateInfo(CezanneStateInfo stateInfo)
	{
		// A null info is refused before the table is created, so a bad call leaves the style
		// unchanged.
		if (stateInfo == null)
		{
			throw new IllegalArgumentException(STRINGS[5]);
		}
		
		if (stateInfos == null)
		{
			stateInfos = new StateInfoTable();
		}
		
		stateInfos.add(stateInfo);
		// Back-link so the added info knows which style owns it.
		stateInfo.setStyle(this);
	}
	
	@Override
	public CezanneStyle copyWith(CopyContext copyContext)
	{
		CezanneStyle copy = (CezanneStyle) super.copyWith(copyContext);
		
		// The copy points back at this style as its parent, so walks up the parent chain from the
		// copy reach the original.
		copy.setParent(this);
		
		if (copy.insets != null && copyContext != null)
		{
			// Cloning first keeps applyTransform off an Insets object the original may still hold;
			// with no copyContext neither step runs.
			copy.insets = (Insets) copy.insets.clone();
			copyContext.applyTransform(null, null, copy.insets, null);
		}
		
		if (copy.stateInfos != null)
		{
			// The table is copied with the copy as its new owner.
			copy.stateInfos = copy.stateInfos.copy(copy, copyContext);
		}
		
		return copy;
	}
	
	@Override
	protected DescriptionBuilder describe()
	{
		DescriptionBuilder db = new DescriptionBuilder(this);
		db.add(STRINGS[0], id);
		db.append(super.describe());
		db.add(STRINGS[2], insets);
		db.add(STRINGS[1], graphicsUtils);
		db.add(STRINGS[3], stateInfos);
		db.add(STRINGS[4], layout);
		return db;
	}
	
	/**
	 * Finds the state info for the given state.
	 * 
	 * @return The state info for the state or null, if there is none.
	 */
	public CezanneStateInfo findStateInfo(int state)
	{
		return stateInfos == null ? null : stateInfos.find(this, state);
	}
	
	/**
	 * Resolves a style for a given state. This method finds a state info for the given state.
	 * If it cannot find one, it returns this style as fallback.
	 * 
	 * @return The matching style for the state or this style as fallback.
	 */
	public CezanneBaseInfo resolveStyle(int state)
	{
		CezanneBaseInfo style = findStateInfo(state);
		
		if (style == null)
		{
			style = this;
		}
		
		return style;
	}
	
	public CezannePainter getPainter(CezanneContext<?> context, PaintLayer layer)
	{
		// context must not be null. The painter from the info for the current region state wins;
		// if there is no such info, or it has no painter for the layer, this style's own layer
		// painter is used, which may also be null.
		CezanneStateInfo stateInfo = findStateInfo(context.getRegionState());
		CezannePainter painter = null;
		
		if (stateInfo != null)
		{
			painter = stateInfo.getLayerPainter(layer);
		}
		
		if (painter == null)
		{
			painter = getLayerPainter(layer);
		}
		
		return painter;
	}
	
	public LayoutInfo getLayout()
	{
		return layout;
	}
	
	public void setLayout(LayoutInfo layout)
	{
		this.layout = layout;
	}
	
	public List<CezanneBaseInfo> collectLayers(CezanneStateInfo stateInfo)
	{
		List<CezanneBaseInfo> list = new ArrayList<CezanneBaseInfo>();
		
		// First the state infos for the component state along the parent chain,
		// then the styles themselves, each starting with this style.
		
		if (stateInfo != null)
		{
			// For example, with this style A whose parent is B, and a stateInfo whose component
			// state only A has an info for, the result is [A's info, A, B]; a null stateInfo skips
			// this loop and yields just [A, B].
			for (CezanneStyle style = this; style != null; style = style.getParent())
			{
				CezanneStateInfo sci = style.getStateInfo(stateInfo.getComponentState());
				
				if (sci != null)
				{
					list.add(sci);
				}
			}
		}
		
		for (CezanneStyle style = this; style != null; style = style.getParent())
		{
			list.add(style);
		}
		
		return list;
	}
}
