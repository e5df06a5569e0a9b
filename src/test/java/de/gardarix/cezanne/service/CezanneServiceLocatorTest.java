/*
 * Exercises CezanneServiceLocator with a service type that only this test uses: providers
 * registered with priorities 20 and 10 are looked up by type, iterated in priority order and
 * selected by id. Registering the same provider twice and unregistering one that was never
 * registered both throw IllegalArgumentException, and a provider naming a class that cannot be
 * loaded reports itself unsupported. The finally block flushes every Probe provider, so a failed
 * assertion leaves no registration behind.
 */
package de.gardarix.cezanne.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;


class CezanneServiceLocatorTest {

	/** A service type that only this test registers. */
	interface Probe {
	}

	@Test
	void theLowestPriorityWinsAndIdsSelect() {
		Probe first = new Probe() {
		}, second = new Probe() {
		};
		// Registered first but with the higher priority value 20, so the priority 10 provider
		// registered after it must still be the one returned.
		CezanneServiceProvider<Probe> late = new CezanneDefaultServiceProvider<>(Probe.class, second, 20, "b");
		CezanneServiceProvider<Probe> early = new CezanneDefaultServiceProvider<>(Probe.class, first, 10, "a");
		// Never registered; it names a class that does not exist and serves the unregister and
		// unsupported checks.
		CezanneServiceProvider<Probe> missing = new CezanneDefaultServiceProvider<>(Probe.class, "no.such.Probe", 5, "c");
		CezanneServiceLocator.register(Probe.class, late);
		CezanneServiceLocator.register(Probe.class, early);
		try {
			assertSame(first, CezanneServiceLocator.getService(Probe.class));
			List<Probe> all = new ArrayList<>();
			CezanneServiceLocator.iterateServices(Probe.class).forEach(all::add);
			assertEquals(List.of(first, second), all);
			assertSame(second, CezanneServiceLocator.getServiceById(Probe.class, "b"));
			assertNull(CezanneServiceLocator.getServiceById(Probe.class, "none"));

			assertThrows(IllegalArgumentException.class, () -> CezanneServiceLocator.register(Probe.class, early));
			assertThrows(IllegalArgumentException.class, () -> CezanneServiceLocator.unregister(Probe.class, missing));
			assertFalse(missing.isSupported(), "a class that cannot be loaded provides nothing");
			assertNull(missing.getService());

			// Unregistering by id a removes the priority 10 provider, leaving the priority 20 one
			// as the service.
			CezanneServiceLocator.unregister(Probe.class, "a");
			assertSame(second, CezanneServiceLocator.getService(Probe.class));
		} finally {
			CezanneServiceLocator.flush(Probe.class);
		}
		assertNull(CezanneServiceLocator.getService(Probe.class));
	}
}
