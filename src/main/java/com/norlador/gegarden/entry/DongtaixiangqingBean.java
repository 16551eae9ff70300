package com.norlador.gegarden.entry;

/**
 * One item of a news row's content: the same fields as a recommendation item.
 */
public class DongtaixiangqingBean extends YoujixiangqingBean {
}
