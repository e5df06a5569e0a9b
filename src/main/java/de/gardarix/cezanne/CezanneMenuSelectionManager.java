package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

/**
 * <p>A CezanneMenuSelectionManager replaces the default
 * MenuSelectionManager (remembering the original one for uninstalling)
 * while prohibiting the default auto-closing code from messing with
 * the Cezanne scaled components.</p>
 */
@CodeGroup("cezanne-core")
public class CezanneMenuSelectionManager extends MenuSelectionManager implements
        ActionListener {

    //~ Type definitions -------------------------------------------

    /**
     * <p>This struct is used internally to remember open popup menus
     * along with their own selection paths.</p>
     */
    protected static class PopupEntry {
        protected JPopupMenu popup;

        protected MenuElement[] path;

        public PopupEntry(JPopupMenu popup, MenuElement[] path) {
            this.popup = popup;
            this.path = path;
        }

        public JPopupMenu getPopup() {
            return popup;
        }

        public MenuElement[] getPath() {
            return path;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(popup);
        }

        @Override
        public boolean equals(Object o0) {
            if (!(o0 instanceof PopupEntry))
                return false;
            return popup == ((PopupEntry) o0).popup;
        }

        @Override
        public String toString() {
            return describeElement((MenuElement) popup);
        }
    }

    //~ Static fields/initializers ---------------------------------

    /**
     * <p>Texts used for log output and element descriptions. They are
     * stored XOR-encoded with a rotating five-value key.</p>
     */
    private static final String[] texts = decodeTexts(new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
    });

    protected static final CezanneLogger logger = CezanneLogger
            .getLogger(CezanneMenuSelectionManager.class);

    //~ Instance/static variables ----------------------------------

    protected MenuSelectionManager delegate;

    protected Timer autoCloseTimer;

    protected Set<PopupEntry> openPopups;

    //~ Static methods ---------------------------------------------

    private static String[] decodeTexts(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * <p>Installs an instance of this class with the auto close delay
     * specified in the given CezanneConfig. If the default menu
     * selection manager is already a CezanneMenuSelectionManager, an
     * additional instance is <em>not</em> installed, but the auto
     * close delay is updated.</p>
     *
     * @param config0 the CezanneConfig to be used. It must not be
     *                <i>null</i>.
     */
    public static void install(CezanneConfig config0) {

        int autoCloseDelay = CezanneUtil.getAutoCloseDelay(config0);
        MenuSelectionManager uiManager = MenuSelectionManager.defaultManager();
        if (uiManager instanceof CezanneMenuSelectionManager) {
            ((CezanneMenuSelectionManager) uiManager).setAutoCloseDelay(autoCloseDelay);
        } else {
            CezanneMenuSelectionManager cezanneMgr = new CezanneMenuSelectionManager(
                    uiManager, autoCloseDelay);
            transferChangeListeners(uiManager, cezanneMgr);
            CezanneJVMInternals.get().setSelectionManager(cezanneMgr);
        }
    }

    /**
     * <p>Uninstalls this MenuSelectionManager by restoring the
     * previous MenuSelectionManager.</p>
     */
    public static void uninstall() {
        MenuSelectionManager curMgr = MenuSelectionManager.defaultManager();
        if (curMgr instanceof CezanneMenuSelectionManager) {
            CezanneMenuSelectionManager cezanneMgr = (CezanneMenuSelectionManager) curMgr;
            MenuSelectionManager delegate = cezanneMgr.getDelegate();
            transferChangeListeners(cezanneMgr, delegate);
            CezanneJVMInternals.get().setSelectionManager(delegate);
        }
    }

    /**
     * <p>Convenience method that reparents all change listeners of a
     * MenuSelection Manager to another one.</p>
     *
     * @param mgr0 the MenuSelectionManager that shall lose all change
     *             listeners in favour of the other manager.
     * @param mgr1 the MenuSelectionManager that receives the change
     *             listeners.
     */
    protected static void transferChangeListeners(
            MenuSelectionManager mgr0,
            MenuSelectionManager mgr1) {

        ChangeListener[] changeListeners = mgr0.getChangeListeners();
        for (ChangeListener cl : changeListeners) {
            mgr1.addChangeListener(cl);
            mgr0.removeChangeListener(cl);
        }
    }

    //~ Constructors -----------------------------------------------

    /**
     * <p>Creates a new CezanneMenuSelectionManager that replaces the
     * given MenuSelectionManager.</p>
     *
     * @param delegate0       the MenuSelectionManager that is replaced
     *                        by this one (and restored on uninstall).
     * @param autoCloseDelay0 a time in milliseconds after which still
     *                        open popups get closed.
     */
    public CezanneMenuSelectionManager(MenuSelectionManager delegate0,
                                       int autoCloseDelay0) {
        this.delegate = delegate0;
        setAutoCloseDelay(autoCloseDelay0);
        openPopups = new HashSet<PopupEntry>();
    }

    //~ Methods ----------------------------------------------------

    /**
     * <p>Retrieves the MenuSelectionManager that was originally
     * installed with this one.</p>
     *
     * @return The MenuSelectionManager that was replaced by this one.
     */
    public MenuSelectionManager getDelegate() {
        return delegate;
    }


    /**
     * <p>Sets the auto close behaviour of this menu selection
     * manager. A positive delay time will result in a Timer object
     * controlling the automatic expiration of invisble
     * components. Any other delay time will cause this behaviour to
     * be deactivated.</p>
     *
     * @param delay0 the new delay time for automatic expiration in
     *               milliseconds. If it is &lt;= 0 the automatic
     *               expiration behaviour (and the auto close timer
     *               itself) are removed.
     */
    public void setAutoCloseDelay(int delay0) {
        if (delay0 <= 0) {
            if (autoCloseTimer != null) {
                autoCloseTimer.stop();
                autoCloseTimer = null;
            }
        } else if (autoCloseTimer != null) {
            autoCloseTimer.setInitialDelay(delay0);
            autoCloseTimer.setDelay(delay0);
        } else {
            autoCloseTimer = new Timer(delay0, this);
            autoCloseTimer.setRepeats(false);
        }
    }

    /**
     * <p>Handles the notification sent by this MenuSelectionManager's
     * internal auto close Timer, which is a request for
     * auto-close. The request will be answered by closing off-path
     * popup components.</p>
     *
     * @param evt timer notification. This value is ignored
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        closePopupsOffPath(true);
    }

    /**
     * <p>This method closes all remembered popup windows that are
     * <b>not</b> child popups of the currently selected path and
     * removes them from the list of remembered popups.</p>
     *
     * @param partial <i>true</i> if popups that are direct children
     *                of the current selection path shall be kept
     *                open, <i>false</i> if all remembered popups
     *                shall be closed.
     */
    protected void closePopupsOffPath(boolean partial) {
        boolean debugEnabled = logger.isDebugEnabled(this);

        if (debugEnabled) {
            logger.debug(this, texts[25], partial);
        }

        MenuElement[] curSelPath = null;

        if (partial) {
            curSelPath = getSelectedPath();
            if (curSelPath.length == 0)
                curSelPath = null;
        }

        for (Iterator<PopupEntry> it = openPopups.iterator(); it.hasNext();) {
            PopupEntry entry = it.next();
            boolean closePopup = true;
            if (curSelPath != null) {
                MenuElement[] openPath = entry.getPath();
                if (openPath.length - 1 == curSelPath.length) {
                    closePopup = false;
                    for (int index = 0; index < curSelPath.length; index++) {
                        if (curSelPath[index] != openPath[index]) {
                            closePopup = true;
                            break;
                        }
                    }
                }
            }

            if (closePopup) {
                it.remove();
                JPopupMenu popup = entry.getPopup();
                popup.menuSelectionChanged(false);
                if (debugEnabled) {
                    logger.debug(this, texts[26]
                            + describeElement((MenuElement) popup));
                }
            } else {
                if (debugEnabled) {
                    logger.debug(this, texts[27]
                            + describeElement((MenuElement) entry.getPopup()));
                }
            }
        }
    }

    /**
     * <p>Stores a new PopupEntry in this MenuSelectionManager's list
     * of open popups.</p>
     *
     * @param entry0 the popup entry to be added
     *
     * @return <i>true</i> if the entry was added, <i>false</i> on
     *         error (e.&nbsp;g. because the added entry's popup was
     *         already part of the list).
     */
    protected boolean addPopup(PopupEntry entry0) {
        if (openPopups.add(entry0)) {
            logger.debug(this, texts[5], entry0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>Indicates whether an entry for the given popup menu is
     * already part of the list of open popups.</p>
     *
     * @param popup0 the popup menu component to check for (wrapped in
     *               a new PopupEntry without path).
     *
     * @return <i>true</i> if there is already a PopupEntry with the
     *         given popup object, <i>false</i> otherwise. This value
     *         has the same meaning as the result of sub method
     *         {@link #containsPopup(PopupEntry)}.
     */
    protected boolean addPopupMenu(JPopupMenu popup0) {
        return containsPopup(new PopupEntry(popup0, null));
    }

    /**
     * <p>Indicates whether the given PopupEntry is already part of
     * the list of open popups.</p>
     *
     * @param entry0 the PopupEntry to check for.
     *
     * @return <i>true</i> if there is already a PopupEntry with the
     *         same popup object as the given entry, <i>false</i>
     *         otherwise.
     */
    protected boolean containsPopup(PopupEntry entry0) {
        return openPopups.contains(entry0);
    }

    /**
     * <p>Removes a PopupEntry from the popup list which has the same
     * popup object like the given popup object (but ignores the other
     * fields of the entry).</p>
     *
     * @param popup0 the JPopupMenu whose entry shall be removed (note
     *               that this method uses only the popup object of a
     *               PopupEntry; the path information is used neither
     *               for search nor for the removal).
     *
     * @return <i>true</i> if the entry was removed, <i>false</i> on
     *         error (e.&nbsp;g. because the entry was not part of the
     *         list at all).
     */
    protected boolean removePopupMenu(JPopupMenu popup0) {
        return removePopup(new PopupEntry(popup0, null));
    }

    /**
     * <p>Removes an entry from the popup list. Note that the path
     * stored in this entry is ignored. Instead, the list is searched
     * for an entry whose popup reference is the same as the given
     * entry.</p>
     *
     * @param entry0 the PopupEntry to be removed (its popup field is
     *               the only one considered for this operation).
     *
     * @return <i>true</i> if the entry was removed from the list,
     *         <i>false</i> on error (e.&nbsp;g. because the searched
     *         popup was not part of the list).
     */
    protected boolean removePopup(PopupEntry entry0) {
        if (openPopups.remove(entry0)) {
            logger.debug(this, texts[24], entry0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>Sets the current selection path of this MenuSelectionManager
     * and validates whether this is a request on a supposedly valid
     * path.</p>
     *
     * @param path0 the new selection path. The array's order
     *              specifies the order of components in the path
     *              (highest component first).
     */
    @Override
    public void setSelectedPath(MenuElement[] path0) {
        boolean debugEnabled = logger.isDebugEnabled(this);

        Vector<MenuElement> curSelPath = CezanneJVMInternals.get().getMenuPath(
                this);
        if (debugEnabled) {
            logger.debug(this, texts[18]);
            logger.debug(this, texts[11]);
            for (MenuElement me : curSelPath) {
                logger.debug(this, texts[23], describeElement(me));
            }
            logger.debug(this, texts[19]);
            if (path0 == null) {
                logger.debug(this, texts[10]);
            } else {
                for (MenuElement me : path0) {
                    logger.debug(this, texts[22], describeElement(me));
                }
            }
        }

        if (path0 == null)
            path0 = new MenuElement[0];

        //
        // Special handling for standalone popup menus:
        //
        if (path0.length == 1) {
            PopupEntry pe0 = null;
            Container popup0 = path0[0].getComponent().getParent();
            if (popup0 instanceof JPopupMenu) {
                JPopupMenu jpopup0 = (JPopupMenu) popup0;
                for (PopupEntry pe1 : openPopups) {
                    if (pe1.getPopup() == jpopup0) {
                        pe0 = pe1;
                        break;
                    }
                }
            }

            if (pe0 != null) {
                logger.debug(this, texts[9]);
                removePopup(pe0);
                MenuElement[] modPath = pe0.getPath();
                MenuElement[] workPath = new MenuElement[modPath.length + 1];
                System.arraycopy(modPath, 0, workPath, 0, modPath.length);
                workPath[workPath.length - 1] = path0[0];
                path0 = workPath;
                if (debugEnabled) {
                    logger.debug(this, texts[12]);
                    for (MenuElement me : path0) {
                        logger.debug(this, texts[13], describeElement(me));
                    }
                }
            }
        }

        int index;
        int commonLength = Math.min(curSelPath.size(), path0.length);
        for (index = 0; index < commonLength; index++) {
            if (curSelPath.get(index) != path0[index]) {
                break;
            }
        }

        boolean valid = validatePathChange(curSelPath, path0, index);
        if (!valid) {
            logger.debug(this, texts[16]);
            closePopupsOffPath(false);
        }

        for (int curVisIndex = curSelPath.size() - 1; curVisIndex >= index; curVisIndex--) {
            MenuElement ce = curSelPath.remove(curVisIndex);
            if (valid && ce instanceof JPopupMenu) {
                MenuElement[] mePath = new MenuElement[curSelPath.size() + 1];
                curSelPath.toArray(mePath);
                mePath[mePath.length - 1] = ce;
                addPopup(new PopupEntry((JPopupMenu) ce, mePath));
                if (debugEnabled) {
                    logger.debug(this, texts[15], describeElement(ce));
                }
            } else {
                ce.menuSelectionChanged(false);
            }
        }

        for (int curNewIndex = index; curNewIndex < path0.length; curNewIndex++) {
            MenuElement ne = path0[curNewIndex];
            if (ne != null) {
                curSelPath.add(ne);
                if (valid && ne instanceof JPopupMenu) {
                    if (removePopupMenu((JPopupMenu) ne)) {
                        if (debugEnabled) {
                            logger.debug(this, texts[17], describeElement(ne));
                        }
                    } else {
                        ne.menuSelectionChanged(true);
                    }
                } else {
                    ne.menuSelectionChanged(true);
                }
            }
        }

        if (valid) {
            for (MenuElement apme0 : path0) {
                if (apme0 instanceof JPopupMenu) {
                    removePopupMenu((JPopupMenu) apme0);
                }
            }
        }

        if (openPopups.isEmpty()) {
            if (autoCloseTimer != null) {
                autoCloseTimer.stop();
            }
            logger.debug(this, texts[14]);
        } else {
            autoCloseTimer.restart();
            logger.debug(this, texts[20]);
        }

        fireStateChanged();

        logger.debug(this, texts[21]);
    }

    /**
     * <p>Determines whether the new component selection the method
     * {@link #setSelectedPath(MenuElement[])} is about to install, is
     * valid or not.</p>
     *
     * @param curSelPath0 the list of currently active menu elements.
     *                    The sublist starting with index startIndex0
     *                    of this list represents previously active
     *                    elements which are not part of the new
     *                    selection path.
     * @param nuSelPath0  the new selection path (this is the value
     *                    that was given to the inspected method call
     *                    of the {@link #setSelectedPath(MenuElement[])}
     *                    method). The array may be empty.
     * @param startIndex0 the first index of the new selection path
     *                    to be considered as new elements.
     *
     * @return <i>true</i> if the new menu path is valid; <i>false</i>
     *         if it is identified as invalid.
     */
    protected boolean validatePathChange(List<MenuElement> curSelPath0,
                                         MenuElement[] nuSelPath0, int startIndex0) {

        boolean valid = true;

        if (valid && autoCloseTimer == null) {
            valid = false;
            logger.debug(this, texts[3]);
        }

        if (valid && nuSelPath0.length == 0) {
            valid = false;
            logger.debug(this, texts[2]);
        }

        //
        // Check for unlisted popups:
        //
        if (valid) {
            boolean unlistedPopups = false;
            for (int newChildIndex = startIndex0; newChildIndex < nuSelPath0.length; newChildIndex++) {
                MenuElement newChild = nuSelPath0[newChildIndex];
                if (newChild instanceof JPopupMenu) {
                    if (!addPopupMenu((JPopupMenu) newChild)) {
                        unlistedPopups = true;
                        break;
                    }
                }
            }

            if (unlistedPopups) {
                valid = false;
                logger.debug(this, texts[1]);
            }
        }

        //
        // Require same menu bar:
        //
        if (valid
                && ((curSelPath0.size() > 0 && curSelPath0.get(0) instanceof JMenuBar) || (nuSelPath0.length > 0 && nuSelPath0[0] instanceof JMenuBar))) {
            MenuElement oldTopMenu = null;
            for (MenuElement me : curSelPath0) {
                if (me.getComponent() instanceof JMenu) {
                    oldTopMenu = me;
                    break;
                }
            }

            MenuElement newTopMenu = null;
            for (MenuElement me : nuSelPath0) {
                if (me.getComponent() instanceof JMenu) {
                    newTopMenu = me;
                    break;
                }
            }

            if (oldTopMenu != newTopMenu) {
                valid = false;
                logger.debug(this, texts[0]);
            }
        }

        if (valid) {
            logger.debug(this, texts[4]);
        }

        return valid;
    }

    //~ private/static methods -------------------------------------

    protected static String describeElement(MenuElement element0) {
        if (element0 == null) {
            return texts[7];
        } else if (element0 instanceof JPopupMenu) {
            String res = texts[6];
            res += element0.getComponent().getWidth()
                    + "" + element0.getComponent().getHeight();
            MenuElement[] subs = element0.getSubElements();
            if (subs.length > 0)
                res += " " + describeElement(subs[0]);
            return res;
        } else if (element0 instanceof AbstractButton) {
            return ((AbstractButton) element0).getText();
        } else if (element0 instanceof JMenuBar) {
            return texts[8];
        } else {
            return element0.toString();
        }
    }

} // end of de.gardarix.cezanne.CezanneMenuSelectionManager
