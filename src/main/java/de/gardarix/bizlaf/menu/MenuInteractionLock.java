package de.gardarix.bizlaf.menu;

import de.gardarix.cezanne.swing.CezanneMenuItemUI;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

/**
 * The global lock of the BizLaf menus. A click on an enabled menu item is played out by a
 * {@link DelayedDispatcher}: the item blinks once, then the menu closes and the item is clicked.
 * While this runs, the menus take no mouse input and further clicks are dropped.
 */
public class MenuInteractionLock
	implements ItemHandler<Boolean, Pair<? extends CezanneMenuItemUI, ? extends MenuSelectionManager>>
/****************************************************************************************************/
{
	/** The lock shared by all menus. */
	public static final MenuInteractionLock lock = new MenuInteractionLock();

	/** Plays the steps of a click; the item is the armed state to show, null for the click itself. */
	protected DelayedDispatcher<Boolean, Pair<? extends CezanneMenuItemUI, ? extends MenuSelectionManager>> dispatcher;


	protected MenuInteractionLock()
	/******************************/
	{
		// The item is unarmed for 70, armed for 70, then clicked with no delay: the single blink
		// of the class comment.
		List<DelayedItem<Boolean>> steps = new ArrayList<DelayedItem<Boolean>>();
		steps.add(new DelayedItem<Boolean>(Boolean.FALSE, 70));
		steps.add(new DelayedItem<Boolean>(Boolean.TRUE, 70));
		steps.add(new DelayedItem<Boolean>(null, 0));
		dispatcher = new DelayedDispatcher<Boolean, Pair<? extends CezanneMenuItemUI, ? extends MenuSelectionManager>>(
			this, steps);
	}


	/**
	 * Checks whether a click is being played out.
	 *
	 * @return true, if it is
	 */
	public boolean isLocked()
	/***********************/
	{
		return dispatcher.isRunning();
	}


	/**
	 * Engages the lock and plays out the click of an enabled item. Ignored while locked.
	 *
	 * @param click the UI of the item and its selection manager, which may be null
	 */
	public void dispatch(Pair<? extends CezanneMenuItemUI, ? extends MenuSelectionManager> click)
	/*******************************************************************************************/
	{
		// While a click is running, start drops this one. click and its first element must not be
		// null, because handle reads them.
		dispatcher.start(click);
	}


	@Override
	public void handle(DelayedItem<Boolean> step, Pair<? extends CezanneMenuItemUI, ? extends MenuSelectionManager> click)
	/********************************************************************************************************************/
	{
		JMenuItem item = click.getFirst().getJComponent();
		if (step.getItem() != null)
		{
			// A non-null item is a display step: it only sets the armed state.
			item.getModel().setArmed(step.getItem().booleanValue());
			return;
		}
		// The last step clicks the item the way CezanneMenuItemUI.doClick does
		MenuSelectionManager msm = click.getSecond();
		// A null manager falls back to the shared default one.
		if (msm == null)
		{
			msm = MenuSelectionManager.defaultManager();
		}
		// The menus close before the click, so the item's action runs with no menu open.
		msm.clearSelectedPath();
		item.doClick(0);
	}

}
/* end of class MenuInteractionLock */
