package and.app.sundancev2;

public enum HeatLevel
{
	Off,
	Low, 
	High,
	LowHeat,
	HighHeat;
	

    // Cycles to the following level, wrapping around to the first
    public HeatLevel next() {
        // Wraps from HighHeat back to Off, passing through LowHeat and HighHeat, which parseStatus
        // never assigns.
        return values()[(this.ordinal() + 1) % values().length];
    }

}
