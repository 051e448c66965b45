/*
 * Holds one fit parameter's result and error columns together with the curve for that parameter
 * from each table, indexed by table position; callers treat entries as possibly null.
 */
package dorvira;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FitSeriesGroup {

   private Column resultColumn;
   private Column errorColumn;
   private Curve[] series; //number of elements = number of table list length
   private int index; //parameter index;

   /**
    * Copies the list into a new array, whereas the array constructor keeps the given array itself.
    */
   public FitSeriesGroup(Column resultColumn, Column errorColumn, List seriesList, int index){
      this(resultColumn, errorColumn, (Curve[])seriesList.toArray(new Curve[seriesList.size()]), index);
   }

   public FitSeriesGroup(Column resultColumn, Column errorColumn, Curve[] series, int index){
      this.resultColumn = resultColumn;
      this.errorColumn = errorColumn;
      this.series = series;
      this.index = index;
   }

   /**
    * Read-only view backed by the array, so it reflects the array's current contents.
    */
   public List getSeriesList(){
      return Collections.unmodifiableList(Arrays.asList(series));
   }

   public Curve getSeries(int i){
      return series[i];
   }

   public Column getResultColumn() {
      return resultColumn;
   }

   public Column getErrorColumn() {
      return errorColumn;
   }

   public int getIndex() {
      return index;
   }
}
