package com.norroren.valorandvictory.AIgoap;

import com.norroren.valorandvictory.AStarPathfinder;
import com.norroren.valorandvictory.Hexes.Hex;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AStarPathfinderTest {

	private static Hex hex(String coords, Hex linkedFrom) {
		Hex hex = new Hex();
		hex.setHexCoords(coords);
		hex.getAiHexInformation().setLinkedHex(linkedFrom);
		return hex;
	}

	@Test
	void pathRunsFromDestinationBackToTheHexAfterStart() {
		// Links as the AI movement search leaves them, each hex pointing to the hex it was entered from.
		Hex start = hex("5,5", null);
		Hex first = hex("5,6", start);
		Hex second = hex("6,6", first);
		Hex dest = hex("6,7", second);
		assertEquals(List.of(dest, second, first), new AStarPathfinder().findShortestPath(start, dest));
	}

	@Test
	void emptyWhenTheSearchDidNotReachTheDestination() {
		Hex start = hex("5,5", null);
		Hex other = hex("1,1", null);
		Hex dest = hex("1,2", other);
		assertTrue(new AStarPathfinder().findShortestPath(start, dest).isEmpty());
		assertTrue(new AStarPathfinder().findShortestPath(start, start).isEmpty());
	}
}
