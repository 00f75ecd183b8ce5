// Stands in for the host platform: the id under which the expression engine finds a function.
package com.torneno.core.expr;

public record Id(Domain domain, String name) {}
