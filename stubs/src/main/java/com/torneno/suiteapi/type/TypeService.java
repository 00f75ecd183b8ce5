// Stands in for the host platform: the type service, which the stand-in's site templates need no more of.
package com.torneno.suiteapi.type;

public class TypeService {}
