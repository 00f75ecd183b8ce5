// Stands in for the host platform: a function node that receives its arguments as unevaluated trees.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;
import java.util.Objects;

public abstract class SpecialFunction extends Tree {
  protected final TokenText source;
  protected final Id id;
  protected final Args args;
  private final Type castType;

  protected SpecialFunction(
      EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
    this.source = source;
    this.id = id;
    this.args = args;
    this.castType = null;
  }

  protected SpecialFunction(SpecialFunction copy, Type castType) {
    this.source = copy.source;
    this.id = copy.id;
    this.args = copy.args;
    this.castType = castType;
  }

  protected SpecialFunction(SpecialFunction copy, Tree[] body) {
    this.source = copy.source;
    this.id = copy.id;
    this.args = new Args(copy.args.getKeywords(), body);
    this.castType = copy.castType;
  }

  @Override
  public <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context) {
    return eval0(evalPath, context, args.getTrees());
  }

  protected abstract <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body);

  protected abstract Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body);

  protected abstract Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext);

  public abstract Tree withChildren(Tree[] body);

  public abstract Tree withCastType(Type castType);

  protected boolean sameCastType(Type castType) {
    return Objects.equals(this.castType, castType);
  }

  protected String[] getExpectedKeywords() {
    return new String[0];
  }

  /** Puts each tree at its keyword's place (a positional one stays where it is); a missing one holds null. */
  protected Tree[] reorderKeywords(Tree[] body) {
    String[] expected = getExpectedKeywords();
    Tree[] reordered = new Tree[expected.length];
    for (int i = 0; i < body.length; i++) {
      int place = Arrays.asList(expected).indexOf(args.getKeywords()[i]);
      reordered[place < 0 ? i : place] = body[i];
    }
    for (int i = 0; i < reordered.length; i++) {
      if (reordered[i] == null) {
        reordered[i] = new Literal(Type.NULL.valueOf(null));
      }
    }
    return reordered;
  }
}
