/*
 * Shared OptionValue constants that pair either no ConfigFlag or ConfigFlag.valueSix with a false
 * or true second argument, covering all four combinations.
 */
package unnamed;

public abstract class OptionPresets {

    public static final OptionValue emptyOption = new OptionValue((ConfigFlag) null, false);

    public static final OptionValue emptyOptionInverted = new OptionValue((ConfigFlag) null, true);

    public static final OptionValue defaultOption = new OptionValue(ConfigFlag.valueSix, false);

    public static final OptionValue defaultOptionInverted = new OptionValue(ConfigFlag.valueSix, true);

}
