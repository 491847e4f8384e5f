/*
 * Round-trips XML with non-ASCII characters through Scenario's encoding and decoding and checks
 * that the text comes back unchanged.
 */
package com.norroren.valorandvictory.PBEM.models;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ScenarioTest {

    @Test
    void encodedDataDecodesToTheSameXml() {
        String xml = "<scenario><pbemmessage text=\"Über den Fluß — à vous\"/></scenario>";
        assertEquals(xml, Scenario.getFromEncodedData(new Scenario("", "", xml).getDataEncoded()).getData());
    }
}
