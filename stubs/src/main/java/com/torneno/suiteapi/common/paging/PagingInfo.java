// Stands in for the host platform: which page of results to answer; the stand-in's counts need none.
package com.torneno.suiteapi.common.paging;

public class PagingInfo {
  public PagingInfo(int startIndex, int batchSize) {}
}
