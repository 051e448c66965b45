/*
 * Edits which curve parameters of a fit share one Variable. The constructor loads the parameters
 * already using the chosen parameter's variable, the left tree lists every fit parameter, and the
 * right table shows the group. addSelected and removeSelected change selectedParams and refresh
 * the table, and applyJoin turns the final group into one CompoundEdit. The chosen parameter,
 * currentParam, is held apart from selectedParams throughout, so neither action can add or remove
 * it.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

/**
 * Dialog to configure which parameters (variables) are made equal or combined within a single fit curve selection.
 */
public class ProjectFrame extends JDialog {

   private PlotWindow parent;
   FitPlot fitData;
   List joinedFits;

   /**
    * Variable of the chosen parameter; applyJoin joins every group member to it, and its usages
    * give the group as it stood before this dialog's changes.
    */
   private Variable joinTarget;
   EntityRow currentParam;
   /**
    * Group members besides currentParam; removeSelected maps table row r to element r - 1, and
    * addSelected never inserts a duplicate.
    */
   List selectedParams = new ArrayList(3);

   private EditableTable table;
   private JTree tree = new JTree();
   private JButton addButton = new TextLeftIconButton("Add");
   private JButton removeButton = new RemoveButton("Remove");
   private JButton okButton = new JButton("OK");
   private JButton cancelButton = new JButton("Cancel");

   static String[] columnNames = {
      "Style", "Curve", "Parameter", "\u00D7Mult", "+Const"
   };


   /**
    * Creates a dialog to configure the parameter joining parameters for a given curve.
    * 
    * @param parent parent window.
    * @param fitData the fit holding the curves.
    * @param curve the curve for which the joined parameter group is configured.
    * @param varIndex index of the parameter in the curve's function.
    */
   public ProjectFrame(PlotWindow parent, FitPlot fitData, Curve curve, int varIndex) {
      super(parent.getFrame(), "Join Fit Parameters", true);
      // Document modality blocks only the windows of the owning frame's document while the dialog
      // is open, not the whole application.
      setModalityType(ModalityType.DOCUMENT_MODAL);
      this.parent = parent;
      this.fitData = fitData;
      joinedFits = fitData.getCurves();
      DialogKeys.installCloseOnEscape(this);
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      addButton.addActionListener(new AddSelectedListener(this));
      removeButton.addActionListener(new ReloadActionListener(this));
      cancelButton.addActionListener(new CloseDialogListener(this));
      okButton.addActionListener(new SaveAndCloseListener(this));

      currentParam = new EntityRow(curve, varIndex);
      joinTarget = curve.getFunction().getParams()[varIndex];
      // Every existing usage except the chosen parameter itself starts as a group member, so the
      // dialog opens showing the joins already in force.
      for (CurveUsage usage : (List<CurveUsage>) joinTarget.getUsages()) {
         EntityRow entityRow = new EntityRow(fitData.findCurve(usage.getCurve()), usage.getIndex());
         if (!currentParam.equals(entityRow)) {
            selectedParams.add(entityRow);
         }
      }

      tree.setModel(new ProjectTreeModel(this));
      tree.putClientProperty("JTree.lineStyle", "Horizontal");
      tree.setRootVisible(false);
      tree.setShowsRootHandles(false);
      tree.setCellRenderer(new TreeIconCellRenderer(this));
      // getRowCount grows as each row expands, so the loop also reaches the rows it has just
      // revealed and opens the whole tree.
      for (int row = 0; row < tree.getRowCount(); row++) {
         tree.expandRow(row);
      }
      table = new EditableTable(new EntityTableModel(this), true);
      table.setColumnSelectionAllowed(true);
      table.setDefaultRenderer(Double.class, new NumberCellRenderer());
      table.setDefaultEditor(Double.class, new NumberCellEditor());
      table.setDefaultRenderer(Curve.class, new ObjectTableCellRenderer(this));

      tree.addMouseListener(new ClickListener(this));
      table.addKeyListener(new DeleteKeyListener(this));
      JScrollPane leftScroll = new JScrollPane(tree);
      JScrollPane rightScroll = new JScrollPane(table);

      JPanel leftPanel = new JPanel(new BorderLayout());
      JPanel leftInset = new JPanel(new BorderLayout());
      leftInset.setBorder(new LabeledSeparatorBorder("All Parameters", new Insets(0, 5, 0, 5)));
      leftInset.add(leftScroll, BorderLayout.CENTER);
      leftPanel.add(leftInset, BorderLayout.CENTER);
      Box leftButtonBox = Box.createVerticalBox();
      leftButtonBox.add(Box.createVerticalStrut(5));
      ComponentRows.addRow(leftButtonBox, -1, new Component[]{Box.createHorizontalGlue(), addButton});
      leftButtonBox.add(Box.createVerticalStrut(5));
      leftPanel.add(leftButtonBox, BorderLayout.SOUTH);

      JPanel rightPanel = new JPanel(new BorderLayout());
      JPanel rightInset = new JPanel(new BorderLayout());
      rightInset.setBorder(new LabeledSeparatorBorder("Group of Equal Parameters", new Insets(0, 5, 0, 5)));
      rightInset.add(rightScroll, BorderLayout.CENTER);
      rightPanel.add(rightInset, BorderLayout.CENTER);
      Box rightButtonBox = Box.createVerticalBox();
      rightButtonBox.add(Box.createVerticalStrut(5));
      ComponentRows.addRow(rightButtonBox, -1, new Component[]{removeButton,
            Box.createHorizontalGlue(), okButton, cancelButton});
      rightButtonBox.add(Box.createVerticalStrut(5));
      rightPanel.add(rightButtonBox, BorderLayout.SOUTH);

      JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(splitPanel, BorderLayout.CENTER);
      leftPanel.setPreferredSize(new Dimension(250, 200));
      rightPanel.setPreferredSize(new Dimension(350, 200));

      // configure table columns
      table.getColumnModel().getColumn(0).setPreferredWidth(ItemIcon.DEFAULT_SIZE.width);
      StatisticsPanel.fitColumnWidths(table);

      // Packing comes first so that the divider position and the size restored under
      // "join_parameters", with 550 by 300 as the default, override the packed size.
      pack();
      splitPanel.setDividerLocation(200);
      getRootPane().setDefaultButton(okButton);
      WindowUtils.restoreSize(this, "join_parameters", new Dimension(550, 300));
      setMinimumSize(getMinimumSize());
   }


   /**
    * Takes each selected tree path three levels deep with a Curve in the middle and a label string
    * as leaf, and finds the parameter index whose parameterLabel equals that label; a leaf "b
    * (offset)" matches the index named "b" with description "offset". Other paths, currentParam
    * and rows already present are skipped, and the table is refreshed even when nothing changed.
    */
   void addSelected() {
      TreePath paths[] = tree.getSelectionPaths();
      if (paths != null) {
         for (TreePath path : paths) {
            if ((path.getPathCount() == 3) && (path.getPath()[1] instanceof Curve) && (path.getPath()[2] instanceof String)) {
               Curve curve = (Curve) path.getPath()[1];
               for (int i = 0; i < curve.getFunction().getParamDescriptions().length; i++) {
                  if (parameterLabel(curve.getFunction(), i).equals((String) path.getPath()[2])) {
                     EntityRow entityRow = new EntityRow(curve, i);
                     if (!selectedParams.contains(entityRow) &&
                           !entityRow.equals(currentParam)) {
                        selectedParams.add(entityRow);
                     }
                  }
               }
            }
         }
      }
      ((EntityTableModel) table.getModel()).fireDataChanged();
   }


   /**
    * Table row 0 maps to index -1, so selecting it removes nothing. Rows are visited from last to
    * first so a removal never shifts an index still to come: selected rows 1 and 3 remove index 2,
    * then index 0.
    */
   void removeSelected() {
      int[] rows = table.getSelectedRows();
      for (int i = rows.length - 1; i >= 0; i--) {
         int index = rows[i] - 1;
         if ((index >= 0) && (index < selectedParams.size())) {
            selectedParams.remove(index);
            ((EntityTableModel) table.getModel()).fireDataChanged();
         }
      }
   }


   /**
    * All changes go into one CompoundEdit that is executed only after it is fully built, and only
    * when it holds something.
    */
   void applyJoin() {
      // A cell edit still open in the table is finished, or cancelled if it can't stop, before the
      // rows are read.
      TableCellEditor editor = table.getCellEditor();
      if (editor != null) {
         if (!editor.stopCellEditing()) {
            editor.cancelCellEditing();
         }
      }
      CompoundEdit compoundJoin = new CompoundEdit("Parameters Joining");
      for (Iterator iter = selectedParams.iterator(); iter.hasNext();) {
         EntityRow entityRow = (EntityRow) iter.next();
         compoundJoin.add(new CurveParameterJoin(entityRow.getEntity().getFunction(), joinTarget,
               entityRow.getIndex(), entityRow.xValue, entityRow.yValue));
      }

      // alone in the group, the current parameter gets plain factors and its own value
      ParametricCurve function = currentParam.entity.getFunction();
      if (selectedParams.isEmpty()) {
         compoundJoin.add(new CurveParameterJoin(function, joinTarget,
                 currentParam.getIndex(), 1, 0));
         compoundJoin.add(new CurveParameterChangingCommand(joinTarget,
                 function.getParamValue(currentParam.getIndex())));
      } else {
         compoundJoin.add(new CurveParameterJoin(function, joinTarget,
                 currentParam.getIndex(), currentParam.xValue, currentParam.yValue));
      }

      // parameters dropped from the group get their own copy of the variable
      for (CurveUsage usage : (List<CurveUsage>) joinTarget.getUsages()) {
         // Setting the copy to the curve's current parameter value keeps that curve's value as it
         // was while it stops sharing joinTarget; factors 1 and 0 leave it unscaled.
         EntityRow entityRow = new EntityRow(fitData.findCurve(usage.getCurve()), usage.getIndex());
         if (!selectedParams.contains(entityRow) && !currentParam.equals(entityRow)) {
            Variable copy = joinTarget.copy();
            copy.setValue(usage.getCurve().getParamValue(usage.getIndex()));
            compoundJoin.add(new CurveParameterJoin(usage.getCurve(), copy, usage.getIndex(), 1, 0));
         }
      }
      if (compoundJoin.size() > 0) {
         compoundJoin.execute();
      }
   }

   
   /**
    * Saves the bounds under the same key the constructor restores from, before the window is
    * released.
    */
   public void dispose() {
      WindowUtils.saveBounds(this, "join_parameters");
      super.dispose();
   }


   /**
    * The tree match in addSelected relies on this label: name "k" with description "rate" gives "k
    * (rate)", while a null or empty description gives just "k".
    */
   static String parameterLabel(ParametricCurve function, int i) {
      String label = function.getParamNames()[i];
      String hint = function.getParamDescriptions()[i];
      return label + (hint == null || hint.length() == 0 ? "" : " (" + hint + ")");
   }

}
