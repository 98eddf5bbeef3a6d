/*
 * Computes a one-byte checksum in one shared static state: reset seeds it with 0xFF, update folds
 * in each byte, and checksum runs both over the first length bytes, so interleaved callers would
 * corrupt each other.
 */
package and.app.sundancev2;

public class ByteChecksum
{

	static char state;     // global state
	
	/** Calculates checksum over a complete message. */
	static byte checksum( byte data[], int length ) {
	    reset();
	    for( int i=0; i<length; i++ )
	        update( data[i] );
	    return (byte) ByteChecksum.state;
	}

	/** Reset checksum. */
	static void reset() {
	    state = 0xFF;
	}

	/** Call for each incoming data byte. */
	static void update( byte data ) {
	    // Each set bit of x, high to low, XORs a fixed pattern into the rebuilt state; for x = 1
	    // only the last test fires, giving state 7.
	    byte x = (byte) (state ^ data);

	    state = 0;
	    if( (x&(1<<7))!=0 ) { state ^= (1<<7); x ^= 0x83; }
	    if( (x&(1<<6))!=0 ) { state ^= (3<<6); x ^= 0x41; }
	    if( (x&(1<<5))!=0 ) { state ^= (7<<5); x ^= 0x20; }
	    if( (x&(1<<4))!=0 ) { state ^= (7<<4); x ^= 0x10; }
	    if( (x&(1<<3))!=0 ) { state ^= (7<<3); x ^= 0x08; }
	    if( (x&(1<<2))!=0 ) { state ^= (7<<2); x ^= 0x04; }
	    if( (x&(1<<1))!=0 ) { state ^= (7<<1); x ^= 0x02; }
	    if( (x&(1<<0))!=0 ) { state ^= (7<<0); }
	}

}
