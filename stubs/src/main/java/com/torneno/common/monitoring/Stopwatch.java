// Stands in for the host platform: measures the time since it was made.
package com.torneno.common.monitoring;

public class Stopwatch {
  private final long start = System.nanoTime();

  public long measureMillis() {
    return (System.nanoTime() - start) / 1_000_000;
  }
}
