package com.norroren.valorandvictory.PBEM.api;

/**
 * Holds the web service base address and is visible only inside this package.
 */
class ApiCommonData {
    static final String url = "https://pbem3.slitherine.com/ws";
}
