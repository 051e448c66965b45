package dorvira;

/**
 * Container class for pair of name/value strings
 */
public class NameValuePair {

  private final String first;
  private final String second;
  
  /**
   * Initializes pair of empty strings
   */
  public NameValuePair() {
    first = "";
    second = "";
  }
  /**
   * Initializes name/value pair
   * 
   * @param first name
   * @param second value 
   */
  public NameValuePair(String first,String second) {
    this.first = first;
    this.second = second;
  }
  /**
   * Initializes name-only single entry
   * 
   * @param first name
   */
  public NameValuePair(String first) {
    this(first,"");
  }  
  public String getFirst() {
    return first;
  }
  
  public String getSecond() {
    return second;
  }
  
  public String toString() {
    return getFirst();
  }

  /**
   * Returns string length for name field 
   * 
   * @return length of first string field
   */
  public int getFirstLength() {
    return first.length();
  }
}
