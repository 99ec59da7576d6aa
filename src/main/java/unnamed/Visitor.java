package unnamed;

public interface Visitor {

  /**
   * Takes another Visitor as its argument, not a visited element.
   */
  void visit(Visitor visitor);
}
