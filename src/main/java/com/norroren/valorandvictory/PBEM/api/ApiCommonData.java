package com.norroren.valorandvictory.PBEM.api;

/**
 * Holds the web service base address and is visible only inside this package. The system property
 * pbem.url overrides it; it is read once, when the class loads.
 */
class ApiCommonData {
    static final String url = System.getProperty("pbem.url", "https://pbem3.slitherine.com/ws");
}
