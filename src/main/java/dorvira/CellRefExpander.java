/*
 * Rewrites dollar-prefixed variable tokens in a token list into calls of the cell and col
 * functions and passes all other tokens through unchanged, so a formula can name cells directly.
 */
package dorvira;

class CellRefExpander implements ExpressionExpander {

  // Rewrites $col into col(col) and $col$row into cell(col,row)
  @Override
  public DataRangeList expand(DataRangeList list) {
    DataRangeList result = new DataRangeList();
    for (Token token : (Iterable<Token>) list) {
      if (token.getType() == Token.VARIABLE && token.getStringValue().startsWith("$")) {
        int ps = token.getStartPos();
        int pe = token.getEndPos();
        int off = "$".length();
        String content = token.getStringValue().substring(off);
        int i = content.indexOf("$");
        // A second $ after at least one character separates the two arguments, so $3$7 becomes
        // cell(3,7). With no inner $, or one right after the first, the whole rest becomes the col
        // argument, so $$2 gives col with the variable $2.
        if (i > 0) {
          // The added function and bracket tokens all carry the full span ps..pe of the original
          // token.
          result.add(Token.ofFunction(ps, pe, "cell"));
          result.add(Token.ofOperator(ps, pe, '('));
          result.add(makeToken(ps + off,
                              ps + off + i - 1,
                              content.substring(0, i)));
          result.add(Token.ofOperator(ps, pe, ','));
          result.add(makeToken(ps + off + i + off,
                              pe,
                              content.substring(
                                i + "$".length())));
          result.add(Token.ofOperator(ps, pe, ')'));
        } else {
          result.add(Token.ofFunction(ps, pe, "col"));
          result.add(Token.ofOperator(ps, pe, '('));
          result.add(makeToken(ps + off,
                              pe,
                              content.substring(
                                0, content.length())));
          result.add(Token.ofOperator(ps, pe, ')'));
        }
      } else {
        result.add(token);
      }
    }
    return result;
  }

  /**
   * Whole-number text such as 3 becomes a number token. Anything else, such as A, stays a
   * variable, which FormulaContext binds to a column number.
   */
  private Token makeToken(int s, int e, String content) {
    try {
      return Token.ofNumber(s, e, Integer.parseInt(content));
    } catch (NumberFormatException x) {
      return Token.ofVariable(s, e, content);
    }
  }
}
