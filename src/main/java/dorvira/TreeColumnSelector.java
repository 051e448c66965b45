package dorvira;

/**
 * Node filter that lets only folders and tables into the tree, so no other items can be selected.
 */
class TreeColumnSelector implements NodeFilter
{ final ColumnSelectionDialog owner;

  TreeColumnSelector(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  @Override
  public boolean accepts(Item item)
  { return item instanceof FolderItem || item instanceof Table;
  }

}
