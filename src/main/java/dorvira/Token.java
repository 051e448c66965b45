package dorvira;

/**
 * This class defines tokens that are used by a scanner.
 * Token is a sequence of characters representing a unit of information
 * in the source code.
 */
public final class Token {

   /**
    * Comment.
    */
   public static final int COMMENT = 0;

   /**
    * Numeric constant.
    */
   public static final int CONSTANT = 1;

   /**
    * Variable; it becomes a function when '(' follows it.
    */
   public static final int VARIABLE = 2;

   /**
    * Operator.
    */
   public static final int OPERATOR = 3;

   /**
    * Built-in function or function defined by user.
    */
   public static final int FUNCTION = 4;

   /**
    * Location of token in the given expression string
    * where the token starts.
    */
   private final int startPos;
   
   /**
    * Location of token in the given expression string
    * where the token ends.
    */
   private final int endPos;

   int type;
   double numberValue;
   String stringValue;
   int index = -1;
   char charValue;
   Function2 function = null;
   
   /**
    * Creates an empty token.
    */
   private Token(int startPos, int endPos) {
	   this.startPos = startPos;
	   this.endPos = endPos;
   }

   public static Token ofComment(int startPos, int endPos,String name){
	   Token t = new Token(startPos, endPos);
	   t.stringValue = name;
	   t.type = COMMENT;
	   return t;
   }
   
   public static Token ofNumber(int startPos, int endPos, double number){
	   Token t = new Token(startPos, endPos);
	   t.numberValue = number;
	   t.type = CONSTANT;
	   return t;
   }

   public static Token ofVariable(int startPos, int endPos, String name){
	   Token t = new Token(startPos, endPos);
	   t.stringValue = name;
	   t.type = VARIABLE;
	   return t;
   }

   public static Token ofOperator(int startPos, int endPos, char op){
	   Token t = new Token(startPos, endPos);
	   t.charValue = op;
	   t.type = OPERATOR;
	   return t;
   }
   
   public static Token ofFunction(int startPos, int endPos, String text){
	   Token t = new Token(startPos, endPos);
	   t.stringValue = text;
	   t.type = FUNCTION;
	   return t;
   }
   
   /**
    * Returns location of token in the given expression string
    * where the token starts.
    */
   public int getStartPos(){
	   return startPos;
   }
   
   /**
    * Returns location of token in the given expression string
    * where the token ends.
    */
   public int getEndPos(){
	   return endPos;
   }

   @Override
   public final String toString() {
      switch (type) {
         case CONSTANT: {
            return Double.toString(numberValue);
         }
         case COMMENT:
         case VARIABLE: {
            return stringValue;
         }
         case OPERATOR: {
            return Character.toString(charValue);
         }
         case FUNCTION: {
             return stringValue;
          }
         default: {
            return "Undefined_Token";
         }
      }
   }

   public int getPrecedence() {
      switch (charValue) {
         case '~':
         case 'e': return 4;
         
         case '^': return 9;
         
         case 'm':
         case '!': return 8;
         
         case '*': 
         case '/': 
         case '%': return 7;
         
         case '+': 
         case '-': return 6;
         
         case '>': 
         case '<': 
         case 'g': 
         case 'l': return 5;
                        
         case '&': return 3;
        
         case '|': return 2;   
         
         case '(':
         case ')': return 1;
         
         default: return 10;

      }
   }

   /**
    * Determines whether this token is an operator.
    * 
    * @return true if operator otherwise false
    */
   public boolean isOperator() {
      return isOperatorChar(charValue);
   }

   /**
    * Determines whether this token is a postfix operator.
    * 
    * @return true if postfix operator otherwise false
    */
   public boolean isPostfix() {
      return isPostfixChar(charValue);
   }

   /**
    * Detects whether the operator associativity is right or left.
    * 
    * @return true if right else false
    */
   public boolean isRightAssociative() {
      return isRightAssociativeChar(charValue);
   }

   /**
    * Detects whether the character is an operator.
    * 
    * @param ch
    *          the character to check
    * @return true if the given character is an operator else false
    */
   public static boolean isOperatorChar(char ch) {
      return ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '^'
            || ch == '>' || ch == '<' || ch == '=' || ch == '&' || ch == '|'
            || ch == '%' || ch == '!' || ch == 'm' || ch == 'e' || ch == '~'
            || ch == 'g' || ch == 'l'; 
   }

   /**
    * Detects whether the character is a postfix operator.
    * 
    * @param ch
    *          the character to check
    * @return true if the given character is a postfix operator else false
    */
   public static boolean isPostfixChar(char ch) {
      return ch == '!' || ch == 'm';
   }

   /**
    * Detects whether the character is a right associative operator.
    * 
    * @param ch
    *          the character to check
    * @return true if the given character is a right associative operator
    *         otherwise false
    */
   public static boolean isRightAssociativeChar(char ch) {
      return ch == '^';
   }

   /**
    * Gets the exact type of the given token.
    * 
    * @return {@link #COMMENT COMMENT},
    *         {@link #CONSTANT CONSTANT},
    *         {@link #VARIABLE VARIABLE},
    *         {@link #OPERATOR OPERATOR},
    *         {@link #FUNCTION FUNCTION}.
    */
   public int getType() {
      return type;
   }

   public String getStringValue() {
	  return stringValue;
   }

   public char getCharValue() {
	  return charValue;
   }

}
