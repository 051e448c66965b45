package dorvira;

/**
 * State of the tokenizer: the kind of token being read.
 */
enum TokenType {
    UNDEFINED, COMMENT, LITERAL, NUMBER
}
