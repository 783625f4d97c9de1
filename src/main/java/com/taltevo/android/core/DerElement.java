/*
 * One DER element: its tag byte, declared length and raw content bytes. asSequence reopens a
 * constructed element's contents as a new DerInputStream, and asBigInteger reads an INTEGER's
 * contents as a signed two's-complement value.
 */
package com.taltevo.android.core;

import java.io.IOException;
import java.math.BigInteger;

final class DerElement {
	protected final int tag;
	protected final int tagNumber;
	protected final int length;
	protected final byte[] value;
	
	public DerElement(int tag, int length, byte[] value) {
		this.tag = tag;
		// The low five bits are the tag number; for example tag 0x30 (SEQUENCE) gives 16.
		this.tagNumber = this.tag & 0x1f;
		this.length = length;
		this.value = value;
	}
	
	public final int getTagNumber() {
		return tagNumber;
	}
	
	public final DerInputStream asSequence() throws IOException {
		// constructed bit
		boolean isConstructed = (tag & 0x20) == 0x20;
		if (!isConstructed) {
			throw new IOException("Invalid DER: can't parse primitive entity");
		}
		//create a new input stream over contents 
		return new DerInputStream(value);
	}

	public final BigInteger asBigInteger() throws IOException {
		// INTEGER tag
		if (this.tagNumber != 2) {
			throw new IOException("Invalid DER: object is not integer");
		}
		return new BigInteger(value);
	}
}
