/*
 * Value holder pairing a key with a text value and a number, with no setters; copy returns a new
 * instance built from the same three values.
 */
package dorvira;

class ParamValue
{
    private String key;
    private String value;
    private double number;

    public ParamValue(String key, String value, double number)
    {
        this.key= key;
        this.value= value;
        this.number= number;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return this.value;
    }

    public double getNumber()
    {
        return number;
    }

    public ParamValue copy()
    {
        ParamValue param= new ParamValue(key, value, number);
        return param;
    }
}
