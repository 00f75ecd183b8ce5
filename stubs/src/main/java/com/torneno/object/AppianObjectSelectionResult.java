// Stands in for the host platform: a page of an object service select's results.
package com.torneno.object;

public class AppianObjectSelectionResult {
  private final ResultPage resultPage;

  AppianObjectSelectionResult(long availableItems) {
    this.resultPage = new ResultPage(availableItems);
  }

  public ResultPage getResultPage() {
    return resultPage;
  }

  public static final class ResultPage {
    private final long availableItems;

    ResultPage(long availableItems) {
      this.availableItems = availableItems;
    }

    public long getAvailableItems() {
      return availableItems;
    }
  }
}
