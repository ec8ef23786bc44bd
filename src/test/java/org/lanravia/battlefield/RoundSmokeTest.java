package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

public class RoundSmokeTest {
	@Test
	public void roundStarts() throws Exception {
		Harness h = Harness.round(Collections.<String, Object> emptyMap(), "Alice", "Bob");
		assertTrue(h.plugin().g.isInGame());
		h.stop();
	}
}
