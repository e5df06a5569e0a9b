package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.util.Notification;
import de.gardarix.cezanne.util.Notifications;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * Steps the log level of all Cezanne loggers through debug, info, warn and error, and shows the new level. The
 * loggers write to java.util.logging, so the level is set on the logger of the common package and on the console
 * handlers of the root logger, which the output follows.
 */
@CodeGroup("cezanne-devtools")
public class ChangeLogLevelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/** The logger that the loggers of all classes inherit their level from. */
	protected static final String PACKAGE_LOGGER = "de.gardarix";

	/** The levels in the order they are stepped through. */
	protected static final Level[] LEVELS = { Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE };

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger logger = Logger.getLogger(PACKAGE_LOGGER);
		// An unset level is treated as INFO.
		Level current = logger.getLevel() == null ? Level.INFO : logger.getLevel();
		int index = 0;
		// Picks the first level above the current one, e.g. INFO (800) moves to WARNING (900);
		// from SEVERE the index reaches 4 and wraps to FINE.
		while (index < LEVELS.length && LEVELS[index].intValue() <= current.intValue()) {
			index++;
		}
		Level level = LEVELS[index % LEVELS.length];
		logger.setLevel(level);
		// Handlers are set too, since a console handler filters by its own level and would
		// otherwise hide FINE output.
		for (Handler handler : Logger.getLogger("").getHandlers()) {
			handler.setLevel(level);
		}
		Notifications.show(new Notification(null, "Log level: " + level.getName(), 3000));
	}
}
