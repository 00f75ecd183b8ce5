// Stands in for the host platform: the source text of an expression token.
package com.torneno.core.expr;

public record TokenText(String text) {}
