package unnamed;

/**
 * Maps one Operand to another; implementations define the mapping.
 */
public interface Transformer {

    Operand apply(Operand source);
}
