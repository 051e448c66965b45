/*
 * Turns doubles into display strings, choosing between a fixed-point and a scientific
 * DecimalFormat. Preferences come from settings in loadSettings, and buildFormats must run after
 * any change to rebuild both formats. updateMode instead forces one format for a value range and
 * turns on automatic precision. format2 is the main entry, getDecimalCount measures its output,
 * and reloadSettings tells registered Command listeners to refresh.
 */
package dorvira;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class NumberFormatter {
   
   private static NumberFormatter instance;

   private ArrayList listeners = new ArrayList();

   private DecimalFormat fixedFormat;
   private DecimalFormat sciFormat;
   
   private boolean decimalGrouping = false;
   private boolean scientificGrouping = false;
   
   /**
    * A value gets the fixed format only when its magnitude is strictly between lowerThreshold and
    * upperThreshold, or is zero.
    */
   private double upperThreshold = 1e6;
   private double lowerThreshold = 1e-3;
   private int decimalDigits = 4;
   /**
    * Minimum fraction digits, applied only when trailing zeros are shown; loadSettings resets it
    * to decimalDigits.
    */
   private int minDigits = decimalDigits;
   private boolean showTrailingZeros = false;
   private char decimalSeparator = '.';
   private String exponentSeparator = "e";
   
   private boolean forceFixed = false;
   private boolean forceScientific = false;
   
   // maximum ignorable value (absoulute)
   private double zeroThreshold = 0.0;
   private boolean autoPrecision = false;

   public NumberFormatter() {
      loadSettings();
      buildFormats();
   }
   
   /**
    * Fixes one format for a whole range: low -0.5 and high 2000 give dist 2000 and fixed mode,
    * while 0 and 5e7 give scientific. Auto precision turned on here stays on for later calls.
    */
   public void updateMode(double low, double high, double zeroEq) {
      double dist = Math.max(Math.abs(low),Math.abs(high));
      zeroEq = Math.abs(zeroEq);
      this.autoPrecision = true;
      // E.g. zeroEq 5 makes anything up to 5e-14 in magnitude print as 0.
      this.zeroThreshold = zeroEq/1e14;
      
      if ((dist > lowerThreshold && dist < upperThreshold) || dist == 0) {
         setFixedMode();
      } else {
         setScientificMode();
      }
      
      buildFormats();
   }
   
   public void setFixedMode() {
      forceFixed = true;
      forceScientific = false;
   }
   
   public void setScientificMode() {
      forceScientific = true;
      forceFixed = false;
   }
   
   public void enableScientificMode() {
      setScientificMode();
   }
   
   /**
    * Created on the first call; the public constructor still allows separate instances.
    */
   public static NumberFormatter getInstance() {
      if (instance == null) {
         instance = new NumberFormatter();
      }
      
      return instance;
   }
   
   // read all formatting preferences from editable settings
   private void loadSettings() {
      Settings3 settings = AppSettings.getSettings();
      upperThreshold = settings.getDoubleOrDefault("number_scientific_upper_threshold", upperThreshold);
      lowerThreshold = settings.getDoubleOrDefault("number_scientific_lower_threshold", lowerThreshold);
      decimalDigits = settings.getIntOrDefault("number_decimal_digits", decimalDigits);
      minDigits = decimalDigits;
      showTrailingZeros = settings.getBooleanOrDefault("number_show_trailing_zeros", showTrailingZeros);
      decimalSeparator = settings.getCharOrDefault("number_decimal_separator", decimalSeparator);
      exponentSeparator = settings.getStringOrDefault("number_exp_separator", exponentSeparator);
      
      // Any exponent separator other than e or E falls back to e.
      if (!("e".equals(exponentSeparator) || "E".equals(exponentSeparator))) {
         exponentSeparator = "e";
      }
      
      decimalGrouping = settings.getBooleanOrDefault("number_decimal_grouping", decimalGrouping);
      scientificGrouping = settings.getBooleanOrDefault("number_scientific_grouping", scientificGrouping);
   }
   
   // after changing preferences formatters must be rebuilt
   private void buildFormats() {
      DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setDecimalSeparator(decimalSeparator);
      symbols.setExponentSeparator(exponentSeparator);
      
      // 0.# hides trailing zeros, while 0.0 together with the minimum set below pads to minDigits.
      fixedFormat = new DecimalFormat(showTrailingZeros ? "0.0" : "0.#");
      fixedFormat.setMaximumFractionDigits(decimalDigits);
      if (showTrailingZeros) {
         fixedFormat.setMinimumFractionDigits(minDigits);
      }
      
      fixedFormat.setDecimalFormatSymbols(symbols);
      // HALF_UP rounds ties away from zero instead of DecimalFormat's default half-even.
      fixedFormat.setRoundingMode(RoundingMode.HALF_UP);
      if (decimalGrouping) {
         fixedFormat.setGroupingSize(3);
         fixedFormat.setGroupingUsed(true);
      }
      
      sciFormat = new DecimalFormat("#.#E0");
      sciFormat.setMaximumFractionDigits(decimalDigits);
      if (showTrailingZeros) {
         sciFormat.setMinimumFractionDigits(minDigits);
      }
      sciFormat.setDecimalFormatSymbols(symbols);
      sciFormat.setRoundingMode(RoundingMode.HALF_UP);
      if (scientificGrouping) {
         sciFormat.setGroupingSize(3);
         sciFormat.setGroupingUsed(true);
      }
   }
   
   public String format2(double num) {

       // NaN is the only double not equal to itself; it prints as an empty string.
       if (num != num) {
           return "";
       }

       double absNum = num >= 0 ? num : -num;
       
       // Snaps near-zero values to 0; -0.0 also passes the num >= 0 test, so it prints as 0 too.
       if (absNum <= zeroThreshold) {
           num = 0.0D;
       }
       
       if (autoPrecision) {
           // Keeps about 14 significant digits: 1234.5 has ceil(log10) 4 and so 10 fraction
           // digits, while magnitudes up to 1, and zero, keep 14. These limits stay set until
           // buildFormats runs again.
           fixedFormat.setMaximumFractionDigits(14 - (int) Math.max(0.0, Math.ceil(Math.log10(absNum))));
           sciFormat.setMaximumFractionDigits(14);
       }

       if (num == 0.0D) {
           return "0";
       }

       DecimalFormat format = selectFormat(num);

       return format.format(num);
   }
   
   public String toRawString(double num) {
      // Double.toString may use E notation, for example 1.0E7, and only the decimal point is
      // localised here, not the exponent separator.
      return Double.toString(num).replace('.', decimalSeparator);
   }
   
   private DecimalFormat selectFormat(double num) {
      // Forced modes take precedence, with fixed checked first.
      if (forceFixed) return fixedFormat;
      if (forceScientific) return sciFormat;
      
      double absNum = num >= 0 ? num : -num;
          
      // Bounds are exclusive: with the defaults, 0.001 and 1000000 both go to scientific.
      if ((absNum > lowerThreshold && absNum < upperThreshold) || absNum == 0.0D){
         return fixedFormat;
      } else {
         return sciFormat;
      }
   }
   
   /**
    * Counts digits after the decimal separator in format2's output, up to the exponent. Minimum
    * fraction digits are zeroed during the call so padding is not counted: 3.5 gives 1, and output
    * without a separator, such as 0, gives 0.
    */
   public int getDecimalCount(double num) {
      DecimalFormat f = selectFormat(num);
      int minOld = f.getMinimumFractionDigits();
      f.setMinimumFractionDigits(0);
      String s = format2(num);
      f.setMinimumFractionDigits(minOld);
      
      int iDot = s.indexOf(decimalSeparator);
      int iExp = s.indexOf(exponentSeparator);
      
      if (iDot < 0) return 0;
      if (iExp < 0) iExp = s.length();
      
      return iExp - iDot - 1;
   }

   public void reloadSettings() {
      loadSettings();
      buildFormats();
      notifyListeners();
   }

   public char getDecimalSeparator() {
      return decimalSeparator;
   }

   public String getExponentSeparator() {
      return exponentSeparator;
   }

   public int getDecimalDigits() {
      return decimalDigits;
   }

   public double getLowerThreshold() {
      return lowerThreshold;
   }

   public double getUpperThreshold() {
      return upperThreshold;
   }

   public boolean isTrailingZeros() {
      return showTrailingZeros;
   }

   /**
    * Leaves minDigits unchanged and notifies no listeners; only reloadSettings does.
    */
   public void setDecimalDigits(int d) {
      decimalDigits = d;
      buildFormats();
   }
   
   public void setMinDigits(int d) {
      minDigits = d;
      buildFormats();
   }
   
   /**
    * Runs each Command on the caller's thread, in registration order.
    */
   protected void notifyListeners() {
      for (Command l : (ArrayList<Command>)listeners) {
         l.run();
      }
   }
   
   public void addListener(Command listener) {
      listeners.add(listener);
   }
   
   public void removeListener(Command listener) {
      listeners.remove(listener);
   }

}
