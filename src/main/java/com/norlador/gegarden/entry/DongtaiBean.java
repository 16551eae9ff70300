package com.norlador.gegarden.entry;

/**
 * A news row: the same fields as a recommendation row.
 */
public class DongtaiBean extends YoujiBean {
}
