/*
 * Render-host option whose settings command is a property edit setting legend to "false"; refresh
 * only calls getDataset on the painter's chart.
 */
package dorvira;

class LegendToggleOption implements RenderHost {
    final AxisPainter owner;

    LegendToggleOption(AxisPainter owner) {
        this.owner = owner;
    }

    @Override
    public Command2 getSettings() {
        return new PropertyEdit(owner.settings, "legend", "false");
    }

    @Override
    public void refresh() {
        owner.chart.getDataset();
    }
}
