// Stands in for the host platform: the argument trees of a call, each under its keyword (null when positional).
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Tree;

public final class Args {
  private final String[] keywords;
  private final Tree[] trees;

  public Args(String[] keywords, Tree[] trees) {
    this.keywords = keywords;
    this.trees = trees;
  }

  public static Args newInstance(String functionName) {
    return new Args(new String[0], new Tree[0]);
  }

  public String[] getKeywords() {
    return keywords;
  }

  public Tree[] getTrees() {
    return trees;
  }
}
