package dorvira;

public interface PlotTransform {
    DoubleRect getTransform();

    DoubleRect createTransform(ViewContext viewContext);

    double toScreen(DoubleRect transform, double val);

    double toModel(DoubleRect transform, double val);
}
