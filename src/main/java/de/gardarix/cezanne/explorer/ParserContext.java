package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.JTabbedPane;

import org.swingexplorer.internal.FrmSwingExplorer;
import org.swingexplorer.internal.MdlSwingExplorer;
import org.swingexplorer.plaf.PlafUtils;

/**
 * The Swing Explorer window that hosts the explorer panel, as the panel sees it.
 */
@CodeGroup("cezanne-explorer")
public class ParserContext {

	/** The name of Swing Explorer's tabbed pane below the component display. */
	protected static final String TOOL_TABS_NAME = "tbpBottom";

	/** The title of the explorer panel's tab. */
	protected static final String TAB_TITLE = "Paint timings";

	/** The host application. */
	protected final Application application;

	/**
	 * Constructor.
	 * 
	 * @param aFrame The Swing Explorer window.
	 */
	public ParserContext(FrmSwingExplorer aFrame) {
		// Application dereferences the frame, so a null frame throws NullPointerException here.
		application = new Application(aFrame);
	}

	/**
	 * @return The host application.
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * Gives a container the look of Swing Explorer.
	 * 
	 * @param c The container.
	 */
	public static void applyLookAndFeel(Container c) {
		PlafUtils.applyCustomLookAndFeel(c);
	}

	/**
	 * Starts Swing Explorer in this application and adds an explorer panel to its tool tabs. Must run on the event
	 * dispatch thread.
	 * 
	 * @return The context of the new panel.
	 */
	public static ParserContext launch() {
		org.swingexplorer.internal.Application host = new org.swingexplorer.internal.Application();
		host.run();
		FrmSwingExplorer frame = null;
		// The window is matched by its owning application, so a Swing Explorer window from an
		// earlier launch is not reused. If several match, the last one listed wins. If none match,
		// frame stays null and the constructor below throws.
		for (Window w : Window.getWindows()) {
			if (w instanceof FrmSwingExplorer && ((FrmSwingExplorer) w).getApplication() == host) {
				frame = (FrmSwingExplorer) w;
			}
		}
		ParserContext context = new ParserContext(frame);
		// findTabs returns null when no tabbed pane is named TOOL_TABS_NAME, and addTab then
		// throws NullPointerException.
		findTabs(frame).addTab(TAB_TITLE, new ExplorerPanel(context));
		return context;
	}

	/**
	 * @return The tool tabs inside the given container, or null.
	 */
	protected static JTabbedPane findTabs(Container c) {
		// This is a depth-first search in component order, and the first match wins. A pane is
		// tested by name before its own children are searched.
		for (Component child : c.getComponents()) {
			if (child instanceof JTabbedPane && TOOL_TABS_NAME.equals(child.getName())) {
				return (JTabbedPane) child;
			}
			if (child instanceof Container) {
				JTabbedPane tabs = findTabs((Container) child);
				if (tabs != null) {
					return tabs;
				}
			}
		}
		return null;
	}

	/**
	 * Swing Explorer's application: its main window and its model.
	 */
	@CodeGroup("cezanne-explorer")
	public static class Application {

		/** The main window. */
		public final Window frmMain;

		/** The model. */
		public final Model model;

		protected Application(FrmSwingExplorer aFrame) {
			frmMain = aFrame;
			// The model is read from the library's application object, the one that owns the
			// frame.
			model = new Model(aFrame.getApplication().model);
		}
	}

	/**
	 * Swing Explorer's model. The library keeps some of its members package-private; they are called by reflection.
	 */
	@CodeGroup("cezanne-explorer")
	public static class Model {

		/** The wrapped model. */
		protected final MdlSwingExplorer model;

		protected Model(MdlSwingExplorer aModel) {
			model = aModel;
		}

		public void addPropertyChangeListener(PropertyChangeListener listener) {
			model.addPropertyChangeListener(listener);
		}

		public Component[] getSelectedComponents() {
			return model.getSelectedComponents();
		}

		/**
		 * Selects a component in Swing Explorer.
		 */
		public void setSelection(Component component) {
			// setSelection is package-private in the library, so it can only be reached through
			// invoke.
			invoke("setSelection", new Class<?>[] { Component.class }, component);
		}

		/**
		 * @return The component Swing Explorer displays.
		 */
		public Component getDisplayedComponent() {
			// The empty type array selects the overload that takes no arguments.
			return (Component) invoke("getDisplayedComponent", new Class<?>[0]);
		}

		protected Object invoke(String name, Class<?>[] types, Object... args) {
			try {
				// getDeclaredMethod sees only methods declared on MdlSwingExplorer itself, not
				// inherited ones. The lookup is repeated on every call.
				Method method = MdlSwingExplorer.class.getDeclaredMethod(name, types);
				// setAccessible lifts the package-private restriction for this Method object.
				method.setAccessible(true);
				return method.invoke(model, args);
			} catch (Exception e) {
				// Every failure becomes an unchecked IllegalStateException, including a missing
				// method and an exception thrown by the method itself (wrapped in
				// InvocationTargetException).
				throw new IllegalStateException(e);
			}
		}
	}
}
