// Stands in for the host platform: the path of an evaluation; the stand-in tracks none.
package com.torneno.core.expr;

public class EvalPath {}
