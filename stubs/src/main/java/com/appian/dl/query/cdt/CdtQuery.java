// Stands in for the host platform: a query of the design-object search: the fields to select and the criteria.
package com.appian.dl.query.cdt;

import java.util.List;

public final class CdtQuery {
  private final List<String> selection;
  private final CdtCriteria criteria;

  private CdtQuery(List<String> selection, CdtCriteria criteria) {
    this.selection = selection;
    this.criteria = criteria;
  }

  public static Builder builder() {
    return new Builder();
  }

  public List<String> getSelection() {
    return selection;
  }

  public CdtCriteria getCriteria() {
    return criteria;
  }

  public static final class Builder {
    private List<String> selection = List.of();
    private CdtCriteria criteria;

    public Builder select(String... fields) {
      this.selection = List.of(fields);
      return this;
    }

    public Builder criteria(CdtCriteria criteria) {
      this.criteria = criteria;
      return this;
    }

    /** The stand-in search always answers every match, unsorted. */
    public Builder allUnsorted() {
      return this;
    }

    public CdtQuery build() {
      return new CdtQuery(selection, criteria);
    }
  }
}
