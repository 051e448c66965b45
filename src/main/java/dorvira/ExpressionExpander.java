package dorvira;

/**
 * Rewrites the token list of an expression before it is parsed.
 */
interface ExpressionExpander {
    DataRangeList expand(DataRangeList list);
}
