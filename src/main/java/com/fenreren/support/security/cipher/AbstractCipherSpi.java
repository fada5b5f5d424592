package com.fenreren.support.security.cipher;

import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.fenreren.support.security.cipher.padding.PKCS5Padding;
import com.fenreren.support.security.cipher.padding.Padding;
import com.bravetor.jce.util.Arrays;
import com.bravetor.support.security.secretkey.NativeSecretKey;

import ej.bon.Constants;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.JceSecurity;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Provides abstract implementation of {@link CipherSpi} shared by the
 * cipher engines.
 * <p>
 * Abstract methods to be implemented in derivatives to provide engine
 * specific implementation:
 *
 * <ul>
 *   <li>{@link #engineInit(boolean, String, SecretKey, byte[], int)}
 *     implements actual engine specific initialization</li>
 *   <li>{@link #encrypt(byte[], int, int, byte[], int)}/
 *       {@link #decrypt(byte[], int, int, byte[], int)} process given buffer</li>
 *   <li>{@link #engineSetIV(byte[] iv)} sets IV</li>
 *   <li>{@link #getBufferedLength()} returns data size buffered in the engine</li>
 *   <li>{@link #updateAAD(byte[], int, int)} updates the AAD</li>
 * </ul>
 */
public abstract class AbstractCipherSpi extends CipherSpi
{

	private static final String EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME = "com.bravetor.security.abstract.cipher.gcm.mode.enabled"; //$NON-NLS-1$
	
	/**
	 * GCM default IV length in bytes.
	 */
	private static final int GCM_DEFAULT_IV_LEN = 12;
	/**
	 * GCM default tag length in bytes (128 bits).
	 */
	private static final int GCM_DEFAULT_TAG_LEN = 16;


	/**
	 * Block size of the algorithm.
	 */
	private final int blockSize;

	private final int unitBytes;

	/**
	 * Buffered data length.
	 */
	private int buffered = 0;

	/**
	 * Internal buffer size. One full block sized content and one incomplete
	 * block.
	 */
	private final int bufferLength;

	/**
	 * Internal buffer.
	 */
	private byte[] internalBuffer;

	/**
	 * Holds minimal data size during cipher update. In encrypting mode must
	 * be zero. During decrypting must be set accordingly for MAC/padding if
	 * any.
	 */
	private int minBytes;

	private int diffBlocksize;

	/**
	 * <ul>
	 * <li>null - no padding</li>
	 * <li>{@link PKCS5Padding} - PKCS5/PKCS7</li>
	 * </ul>
	 */
	private Padding padding;

	/**
	 * Cipher's mode.
	 */
	private int cipherMode;

	/**
	 * Decrypting flag.
	 */
	private boolean decrypting;

	/**
	 * IV.
	 */
	private byte[] iv;

	/**
	 * Cipher's mode:
	 * <ul>
	 * <li>ECB</li>
	 * <li>CBC</li>
	 * <li>CFB</li>
	 * <li>OFB</li>
	 * <li>PCBC</li>
	 * <li>CTR</li>
	 * <li>CTS</li>
	 * <li>GCM</li>
	 * </ul>
	 */
	private static final int ECB_MODE = 0, CBC_MODE = 1, CFB_MODE = 2, OFB_MODE = 3, PCBC_MODE = 4, CTR_MODE = 5, CTS_MODE = 6, GCM_MODE = 7;

	//GCM mode
	/**
	 * Reinitialize.
	 */
	private boolean requireReinit;

	/**
	 * Last key.
	 */
	private Key lastEncKey;

	/**
	 * Last IV.
	 */
	private byte[] lastEncIv;

	/**
	 * Length of the authTag.
	 */
	private int tagLenBytes;

	/**
	 * Whether update has been called since the last init or final.
	 */
	private boolean updateCalled;

	/**
	 * Default constructor.
	 *
	 * @param blockSize block size of the algorithm.
	 */
	public AbstractCipherSpi(int blockSize)
	{
		this(blockSize, blockSize, ECB_MODE);
	}

	/**
	 * @param blockSize
	 *            block size of the algorithm.
	 * @param unitBytes
	 *            input validation unit.
	 * @param cipherMode
	 *            initial cipher mode.
	 */
	public AbstractCipherSpi(int blockSize, int unitBytes, int cipherMode)
	{
		super();

		this.padding = null;
		this.decrypting = false;
		this.minBytes = 0;
		// requireReinit starts false, so a new instance accepts operations once init has been
		// called.
		this.requireReinit = false; //if process is complete reinit is not required
		this.lastEncKey = null;
		this.lastEncIv = null;
		this.tagLenBytes = GCM_DEFAULT_TAG_LEN;

		this.blockSize = blockSize;
		this.diffBlocksize = blockSize;
		this.unitBytes = unitBytes;
		this.cipherMode = cipherMode;
		this.bufferLength = 2 * blockSize;

		this.updateCalled = false;
	}

	/**
	 * Set mode to the engine.
	 *
	 * @param mode
	 *            mode
	 * @throws NoSuchAlgorithmException
	 *             if mode not supported
	 */
	void setMode(String mode) throws NoSuchAlgorithmException
	{
		if (mode == null)
		{
			throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NULL_MODE));
		}
		String modeUpperCase = mode.toUpperCase();
		if (modeUpperCase.equals("CBC")) { //$NON-NLS-1$
			this.cipherMode = CBC_MODE;
		}
		else if (modeUpperCase.startsWith("GCM")) { //$NON-NLS-1$
			if(!Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME)) {
				throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.GCM_CIPHER_MODE_NOT_ENABLED));
			}
			if (this.blockSize != 16) {
				throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.GCM_MODE_CAN_ONLY_BE_USED_FOR_AES_CIPHER));
			}
			this.cipherMode = GCM_MODE;
			// GCM does not use padding
			this.padding = null;
		}
		else {
			throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.CIPHER_MODE_NOT_FOUND, mode));
		}
	}

	/**
	 * Set padding to the engine.
	 *
	 * @param paddingScheme
	 *            scheme
	 * @throws NoSuchPaddingException
	 *             if scheme not supported
	 */
	void setPadding(String paddingScheme) throws NoSuchPaddingException
	{
		if (paddingScheme == null) {
			throw new NoSuchPaddingException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NULL_PADDING));
		}
		if (paddingScheme.equalsIgnoreCase("NoPadding")) { //$NON-NLS-1$
			this.padding = null;
		}
		else {
			if (paddingScheme.equalsIgnoreCase("ISO10126Padding")) { //$NON-NLS-1$
				throw new NoSuchPaddingException(SecurityErrorMessages.messageAt(SecurityErrorConstants.ISO10126PADDING_NOT_SUPPORTED));
			}
			else if (paddingScheme.equalsIgnoreCase("PKCS5Padding")) { //$NON-NLS-1$
				this.padding = new PKCS5Padding(blockSize);
			}
			else {
				throw new NoSuchPaddingException(SecurityErrorMessages.messageAt(SecurityErrorConstants.PADDING_NOT_IMPLEMENTED, paddingScheme));
			}
		}
	}

	@Override
	protected int engineGetBlockSize()
	{
		return blockSize;
	}

	@Override
	protected int engineGetOutputSize(int inputLen)
	{
		return getOutputSizeByOperation(inputLen, true);
	}

	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
	{
		try {
			this.updateCalled = false;
			engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
		}
		catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{

		this.decrypting = (opmode == Cipher.DECRYPT_MODE || opmode == Cipher.UNWRAP_MODE);
		this.updateCalled = false;

		int tagLen = -1;
		byte[] ivBytes = null;
		if (params != null)
		{
			if (this.cipherMode == GCM_MODE) {
				if(Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME)) {
					if (!(params instanceof GCMParameterSpec)){
						throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNSUPPORTED_PARAMETER,
								params));
					}
					tagLen = ((GCMParameterSpec)params).getTLen();
					// The tag length is given in bits. Only 96, 104, 112, 120 and 128 pass this
					// check, and it is then turned into bytes, so 128 becomes 16.
					if( !(tagLen >= 96 && tagLen <= 128) || (tagLen & 7) !=0) { //  tagLen must be between 96 and 128 and must be a multiple of eight.
						throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNSUPPORTED_TLEN_VALUE_MUST_BE_ONE_OF_128_120_112_104_96));
					}
					tagLen >>=3; //divide by 8
					ivBytes = ((GCMParameterSpec)params).getIV();
				}
			} else {
				if (!(params instanceof IvParameterSpec)) {
					throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNSUPPORTED_PARAMETER,
							params));
				}
				ivBytes = ((IvParameterSpec)params).getIV();
				// Outside GCM the IV must be exactly one block long. A wrong length is rejected
				// here and never passed to the engine.
				if (ivBytes == null || ivBytes.length != this.blockSize) {
					throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.WRONG_IV_LENGTH_MUST_BE_BYTES_LONG, Integer.valueOf(this.blockSize)));
				}
			}
		}

		// ECB uses no IV, so passing any IV is an error.
		if (this.cipherMode == ECB_MODE) {
			if (ivBytes != null) {
				throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.ECB_MODE_CANNOT_USE_IV));
			}
		}
		else if (ivBytes == null) {
			// only decryption mode needs explicit IV
			if (this.decrypting) {
				throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.PARAMETERS_MISSING));
			}
			// When encrypting without an IV, a random one is made: 12 bytes for GCM, one block
			// otherwise.
			if (random == null) {
				random = JceSecurity.RANDOM;
			}
			if (this.cipherMode == GCM_MODE) {
				if(Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME)) {
					ivBytes = new byte[GCM_DEFAULT_IV_LEN];
				}
			} else {
				ivBytes = new byte[this.blockSize];
			}
			random.nextBytes(ivBytes);
		}

		this.buffered = 0;
		this.diffBlocksize = this.blockSize;
		final String algorithm = key.getAlgorithm();

		if (this.cipherMode == GCM_MODE) {
			if(Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME)) {
				// default value for tlen
				if (tagLen == -1) {
					tagLen = GCM_DEFAULT_TAG_LEN;
				}
				this.tagLenBytes = tagLen;
				if(this.decrypting) {
					this.minBytes = tagLen; //this value will be later used in engineUpdate
				}
				else {
					// reject reuse of the same key and IV for encryption
					boolean reused = false;
					if (this.lastEncKey != null && this.lastEncIv != null &&
							Arrays.equals(this.lastEncIv, ivBytes)) {
						if ("RAW".equalsIgnoreCase(this.lastEncKey.getFormat()) && 
								"RAW".equalsIgnoreCase(key.getFormat())) {
							reused = MessageDigest.isEqual(this.lastEncKey.getEncoded(), key.getEncoded());
						}
						else if (this.lastEncKey instanceof NativeSecretKey &&
								key instanceof NativeSecretKey) {
							reused = (((NativeSecretKey)this.lastEncKey).getNativeId() == ((NativeSecretKey)key).getNativeId());
						} 
						else {
							reused = true;
						}
					}
					if (reused) {
						throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.CANNOT_REUSE_IV_FOR_GCM_ENCRYPTION));
					}
					this.lastEncIv = ivBytes;
					this.lastEncKey = key;
				}
			}
		} 
		else {
			// This IV is used in reset()
			this.iv = ivBytes;
		}
		
		// requireReinit is cleared only once the engine init has returned. If it throws, any
		// earlier block still applies.
		engineInit(this.decrypting, algorithm, (SecretKey)key, ivBytes, tagLen);
		// reset requireReinit
		this.requireReinit = false;
	}

	/**
	 * Returns raw key data.
	 *
	 * @param key
	 *            key to process.
	 * @return raw key data
	 * @throws InvalidKeyException
	 *             if key is missing, isn't provided in raw form or has no encoding
	 */
	static byte[] getKeyBytes(Key key) throws InvalidKeyException
	{
		if (key == null) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NO_KEY_GIVEN));
		}
		if (!"RAW".equalsIgnoreCase(key.getFormat())) { //$NON-NLS-1$
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.WRONG_FORMAT_RAW_BYTES_NEEDED));
		}
		final byte[] keyBytes = key.getEncoded();
		if (keyBytes == null) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.RAW_KEY_BYTES_MISSING));
		}
		return keyBytes;
	}

	@Override
	protected void engineUpdateAAD(byte[] src, int offset, int len)
	{
		checkReinit();
		// in GCM mode the AAD must be supplied before any data
		if(Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME) && this.cipherMode == GCM_MODE
				&& this.updateCalled){
			throw new IllegalStateException(SecurityErrorMessages.messageAt(SecurityErrorConstants.AAD_MUST_BE_SUPPLIED_BEFORE_ENCRYPTIONDECRYPTION_STARTS));
		}
		updateAAD(src, offset, len);
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
	{
		checkReinit();
		updateCalled = true;
		// GCM in this class does not support incremental update. All data must go through doFinal.
		if(Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME) && this.cipherMode == GCM_MODE){
			throw new IllegalStateException(SecurityErrorMessages.messageAt(SecurityErrorConstants.MULTIPART_UPDATE_NOT_SUPPORTED_YET_FOR_GCM));
		}

		byte[] output = null;
		try {
			output = new byte[getOutputSizeByOperation(inputLen, false)];
			int len = engineUpdate(input, inputOffset, inputLen, output, 0);
			// The computed size is an upper bound, so the result is cut down to the bytes actually
			// produced.
			if (len == output.length) {
				return output;
			}
			byte[] packedOutput = new byte[len];
			System.arraycopy(output, 0, packedOutput, 0, len);
			return packedOutput;
		}
		catch (ShortBufferException e) {
			throw new ProviderException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNEXPECTED_EXCEPTION));
		}
	}

	@Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException
	{
		checkReinit();
		updateCalled = true;
		if(Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME) && this.cipherMode == GCM_MODE){
			throw new IllegalStateException(SecurityErrorMessages.messageAt(SecurityErrorConstants.MULTI_PART_NOT_YET_SUPPORTED));
		}
		// Worked example of the output size: with blockSize 16, unitBytes 16, no padding, minBytes
		// 0, 5 bytes buffered and 30 new bytes, len is 35 - 35 % 16 = 32. Two blocks are processed
		// and 3 bytes stay buffered.
		int len = addExact(buffered, inputLen);
		// When decrypting GCM, minBytes is the tag length. The trailing tag bytes are held back so
		// they reach the final call and are never handled as data.
		len -= this.minBytes;
		// padding
		if (padding != null && decrypting) {
			// When decrypting with padding, one full block is always held back. The final call
			// needs the last block to strip the padding, so it must not come out of update.
			len -= blockSize;
		}
		// len is rounded down to a whole number of units. A negative result becomes zero, so short
		// inputs are only buffered.
		len = len > 0? (len - (len % unitBytes)): 0;
		if (output == null || (output.length - outputOffset) < len) {
			throw new ShortBufferException(SecurityErrorMessages.messageAt(SecurityErrorConstants.OUTPUT_BUFFER_MUST_BE_AT_LEAST_BYTES_LONG, Integer.valueOf(len)));
		}
		int outLen = 0;
		if (len != 0) {
			// Make temporary copy to avoid intersect with output
			if (input == output && outputOffset - inputOffset < inputLen &&
					inputOffset - outputOffset < bufferLength) {
				final byte[] newInput = new byte[inputLen];
				System.arraycopy(input, inputOffset, newInput, 0, inputLen);
				input = newInput;
				inputOffset = 0;
			}
			// from the buffer
			if (len <= buffered) {
				final byte[] buffer = getBuffer(); // assured buffer != null
				if (decrypting) {
					outLen = decrypt(buffer, 0, len, output, outputOffset);
				}
				else {
					outLen = encrypt(buffer, 0, len, output, outputOffset);
				}
				buffered -= len;
				if (buffered != 0) {
					System.arraycopy(buffer, len, buffer, 0, buffered);
				}
			}
			else {
				// inputConsumed is the number of input bytes needed on top of the buffered ones to
				// reach len.
				int inputConsumed = len - buffered;
				if (buffered > 0) {
					// The buffer is topped up from the input before processing, so its leftover
					// bytes and the start of the input go out as one contiguous run.
					int bufferCapacity = bufferLength - buffered;
					final byte[] buffer = getBuffer(); // assured buffer != null
					if (bufferCapacity != 0) {
						int temp = Math.min(bufferCapacity, inputConsumed);
						if (unitBytes != blockSize) {
							// When unitBytes differs from blockSize, the top-up is trimmed so that
							// buffered plus temp is a whole number of units.
							temp -= addExact(buffered, temp) % unitBytes;
						}
						System.arraycopy(input, inputOffset, buffer, buffered, temp);
						inputOffset = addExact(inputOffset, temp);
						inputConsumed -= temp;
						inputLen -= temp;
						buffered = addExact(buffered, temp);
					}
					if (decrypting) {
						outLen = decrypt(buffer, 0, buffered, output, outputOffset);
					}
					else {
						outLen = encrypt(buffer, 0, buffered, output, outputOffset);
					}
					outputOffset = addExact(outputOffset, outLen);
					buffered = 0;
				}
				// direct from the input buffer.
				if (inputConsumed > 0) {
					if (decrypting) {
						outLen += decrypt(input, inputOffset, inputConsumed, output, outputOffset);
					}
					else {
						outLen += encrypt(input, inputOffset, inputConsumed, output, outputOffset);
					}
					inputOffset += inputConsumed;
					inputLen -= inputConsumed;
				}
			}
			// recalculate diffBlocksize
			if (unitBytes != blockSize) {
				// diffBlocksize counts the bytes still missing to complete the current block in
				// unit-based modes. Example with blockSize 16 and diffBlocksize 16: after len 5 it
				// becomes 11. After a further len 20 it becomes 16 - (20 - 11) % 16 = 7.
				if (len < this.diffBlocksize) {
					this.diffBlocksize -= len;
				}
				else {
					this.diffBlocksize = blockSize - (len - this.diffBlocksize) % blockSize;
				}
			}
		}
		// copy to the rest of the input data to the internal buffer
		if (inputLen > 0) {
			final byte[] buffer = getBuffer();// assured buffer != null
			System.arraycopy(input, inputOffset, buffer, buffered, inputLen);
			buffered = addExact(buffered, inputLen);
		}
		return outLen;
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException
	{
		checkReinit();
		this.updateCalled = false;
		byte[] output = null;
		try {
			output = new byte[getOutputSizeByOperation(inputLen, true)];
			int len = engineDoFinal(input, inputOffset, inputLen, output, 0);
			// Same trim as in update. The output array is returned as is when it is already
			// filled.
			if (len >= output.length) {
				return output;
			}
			final byte[] packedOutput = new byte[len];
			System.arraycopy(output, 0, packedOutput, 0, len);
			return packedOutput;
		}
		catch (ShortBufferException e) {
			// This exception should never be thrown
			throw new ProviderException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNEXPECTED_EXCEPTION, e
					.getMessage()));
		}
	}

	@Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
	{
		checkReinit();
		this.updateCalled = false;
		int outLen = 0;
		int estOutSize = getOutputSizeByOperation(inputLen, true);
		int outputCapacity = output.length - outputOffset;
		// When decrypting, padding can shrink the output by up to one block. The first check only
		// needs estOutSize - blockSize; the real length is checked after unpadding.
		int minOutSize = decrypting? (estOutSize - blockSize): estOutSize;
		if (output == null || outputCapacity < minOutSize) {
			throw new ShortBufferException(SecurityErrorMessages.messageAt(SecurityErrorConstants.OUTPUT_BUFFER_MUST_BE_AT_LEAST_BYTES_LONG, Integer.valueOf(minOutSize)));
		}
		int len = addExact(this.buffered, inputLen);
		int totalLen = len;
		int paddingLen = 0;
		// padding
		if (unitBytes != blockSize) {
			// In unit-based modes, paddingLen is the number of bytes up to the next block
			// boundary, using the same diffBlocksize bookkeeping as update.
			if (totalLen < diffBlocksize) {
				paddingLen = diffBlocksize - totalLen;
			}
			else {
				paddingLen = blockSize - (totalLen - diffBlocksize) % blockSize;
			}
		}
		else if (this.padding != null) {
			paddingLen = this.padding.padLength(totalLen);
		}
		// Decrypting with padding needs the ciphertext to end on a block boundary. Any other
		// padding length means the input is not a multiple of blockSize.
		if (paddingLen > 0 && decrypting && padding != null && paddingLen != blockSize) {
			throw new IllegalBlockSizeException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INPUT_LENGTH_MUST_BE_MULTIPLE_OF_WHEN_DECRYPTING_WITH_PADDED_CIPHER, Integer.valueOf(blockSize)));
		}
		// Creating buffer for decryption or encryption operations.
		byte[] finalBuf = input;
		int finalOffset = inputOffset;
		int finalBufLen = inputLen;
		// Copy into a new array when data is buffered, padding is added or
		// the input overlaps the output.
		if (this.buffered != 0 || (!decrypting && this.padding != null) ||
				(input == output && outputOffset - inputOffset < inputLen &&
						inputOffset - outputOffset < this.bufferLength)) {
			// Padding is appended only when encrypting. When decrypting it is removed after
			// decryption.
			if (decrypting || padding == null) {
				paddingLen = 0;
			}
			finalBuf = new byte[addExact(len, paddingLen)];
			finalOffset = 0;
			if (this.buffered != 0) {
				final byte[] buffer = getBuffer();
				System.arraycopy(buffer, 0, finalBuf, 0, this.buffered);
			}
			if (inputLen != 0) {
				System.arraycopy(input, inputOffset, finalBuf, this.buffered, inputLen);
			}
			// padding
			if (paddingLen != 0) {
				padding.padWithLen(finalBuf, addExact(buffered, inputLen), paddingLen);
			}
			finalBufLen = finalBuf.length;
		}
		// Decryption writes into a temporary array of estOutSize. Padding is stripped there, so
		// the caller's buffer only gets the final plaintext.
		if (decrypting) {
			if (outputCapacity < estOutSize) {
				save();
			}
			final byte[] outWithPadding = new byte[estOutSize];
			outLen = finalNoPadding(finalBuf, finalOffset, outWithPadding, 0, finalBufLen);
			if (padding != null) {
				int padStart = padding.unpad(outWithPadding, 0, outLen);
				if (padStart < 0) {
					throw new BadPaddingException(SecurityErrorMessages.messageAt(SecurityErrorConstants.GIVEN_FINAL_BLOCK_NOT_PROPERLY_PADDED));
				}
				outLen = padStart;
			}
			// Padding was already removed before this check, so a buffer that is too small is
			// reported only after the whole block was decrypted.
			if (outputCapacity < outLen) {
				restore();
				throw new ShortBufferException(SecurityErrorMessages.messageAt(SecurityErrorConstants.OUTPUT_BUFFER_TOO_SHORT_BYTES_GIVEN_BYTES_NEEDED,
						new Object[] { Integer.valueOf(outputCapacity), Integer.valueOf(outLen) }));
			}
			System.arraycopy(outWithPadding, 0, output, outputOffset, outLen);
		}
		else {
			try {
				outLen = finalNoPadding(finalBuf, finalOffset, output, outputOffset, finalBufLen);
			} finally {
				// After a GCM encryption, even a failed one, requireReinit blocks any further use
				// until init is called with a new key and IV pair.
				if (Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME)) {
					this.requireReinit = (this.cipherMode == GCM_MODE);
				}
			}
		}
		this.buffered = 0;
		this.diffBlocksize = this.blockSize; // Initialize diffBlocksize
		// Non-ECB modes reload the IV stored at init, so the next operation starts again from the
		// same chain state.
		if (this.cipherMode != ECB_MODE) {
			reset();
		}

		return outLen;
	}

	private void checkReinit()
	{
		if (requireReinit) {
			throw new IllegalStateException(SecurityErrorMessages.messageAt(SecurityErrorConstants.MUST_USE_EITHER_DIFFERENT_KEY_OR_IV_FOR_GCM_ENCRYPTION));
		}
	}

	private int finalNoPadding(byte[] in, int inOfs, byte[] out, int outOfs, int len)
			throws IllegalBlockSizeException, AEADBadTagException,
			ShortBufferException
	{

		// When GCM is enabled, empty input in a non-GCM mode gives 0 with no engine call. GCM
		// still needs the call to produce or check its tag.
		if (Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME) && this.cipherMode != GCM_MODE
				&& (in == null || len == 0)) {
			return 0;
		}
		// Block modes other than CFB, OFB, GCM and CTS need a whole number of units at the final
		// call.
		if (cipherMode != CFB_MODE && cipherMode != OFB_MODE && this.cipherMode != GCM_MODE && len % unitBytes != 0 && this.cipherMode != CTS_MODE) {
			if (padding != null) {
				throw new IllegalBlockSizeException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INPUT_LENGTH_WITH_PADDING_NOT_MULTIPLE_OF_BYTES, Integer.valueOf(unitBytes)));
			}
			throw new IllegalBlockSizeException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INPUT_LENGTH_NOT_MULTIPLE_OF_BYTES, Integer.valueOf(unitBytes)));
		}
		int outLen = 0;
		if (decrypting) {
			outLen = decryptFinal(in, inOfs, len, out, outOfs);
		}
		else {
			outLen = encryptFinal(in, inOfs, len, out, outOfs);
		}
		return outLen;
	}

	/**
	 * Process decryption.
	 * Should be overridden for AEAD modes (and throw exception if do not support)
	 *
	 * In AEAD modes should handle decryption of any internal cached data (pending in update)
	 * and verify the tag
	 *
	 * @param cipher ciphertext to decrypt (copy of the input buffer)
	 * @param cipherOffset offset for the preceding copy
	 * @param cipherLen length for the preceding copy
	 * @param plain buffer for plain text
	 * @param plainOffset offset for the preceding copy
	 * @return decrypted bytes
	 * @throws IllegalBlockSizeException is result is not correct
	 * @throws AEADBadTagException if auth tag mismatch
	 * @throws ShortBufferException if output buffer is too small
	 */
	int decryptFinal(byte[] cipher, int cipherOffset, int cipherLen, byte[] plain, int plainOffset)
			throws IllegalBlockSizeException, AEADBadTagException,
			ShortBufferException
	{
		final int ret = decrypt(cipher, cipherOffset, cipherLen, plain, plainOffset);
		if (ret == -3) {
			// -3 signals a failed tag verification
			throw new AEADBadTagException(SecurityErrorMessages.messageAt(SecurityErrorConstants.AUTHENTICATION_ERROR));
		}
		return ret;
	}

	/**
	 * Process encryption.
	 * Should be overridden for AEAD modes (and throw exception if do not support)
	 *
	 * @param plain
	 * @param plainOffset
	 * @param plainLen
	 * @param cipher
	 * @param cipherOffset
	 * @return encrypted bytes
	 * @throws IllegalBlockSizeException
	 * @throws ShortBufferException
	 */
	int encryptFinal(byte[] plain, int plainOffset, int plainLen, byte[] cipher, int cipherOffset)
			throws IllegalBlockSizeException,
			ShortBufferException
	{
		return encrypt(plain, plainOffset, plainLen, cipher, cipherOffset);
	}

	/**
	 * Adds two integers exactly.
	 *
	 * @param x
	 *            first.
	 * @param y
	 *            second.
	 * @return summary.
	 * @throws ArithmeticException
	 *             if overflowed.
	 */
	public static int addExact(int x, int y)
	{
		final int r = x + y;
		// Overflow iff both arguments have the opposite sign of the
		// result
		if (((x ^ r) & (y ^ r)) < 0) {
			throw new ArithmeticException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTEGER_OVERFLOW));
		}
		return r;
	}

	/**
	 * Returns buffer or creates it if not created yet.
	 *
	 * @return buffer of cipher.
	 */
	private byte[] getBuffer()
	{
		if (internalBuffer == null) {
			internalBuffer = new byte[bufferLength];
		}
		return internalBuffer;
	}

	/**
	 * Resets internal state of engine: set IV etc.
	 */
	private void reset()
	{
		engineSetIV(iv);
	}

	/**
	 * Does nothing.
	 */
	private void restore()
	{
	}

	/**
	 * Does nothing.
	 */
	private void save()
	{
	}

	/**
	 * Actual engine init(). Should throw {@link InvalidKeyException} when cannot
	 * set the key
	 *
	 * @param decrypt
	 *            decrypting mode flag
	 * @param algorithm
	 *            algorithm name
	 * @param key
	 *            secret key
	 * @param ivBytes
	 *            not null for CBC, ignored for ECB
	 * @param authTagLen 
	 * 			  the AEAD tag length in bytes, -1 when not used
	 * @throws InvalidKeyException
	 *             if key cannot be set in engine
	 */
	protected abstract void engineInit(boolean decrypt, String algorithm, SecretKey key, byte[] ivBytes, int authTagLen) throws InvalidKeyException;

	/**
	 * Sets IV for cipher.
	 *
	 * @param iv
	 *            IV, for ECB it's null
	 */
	protected abstract void engineSetIV(byte[] iv);

	/**
	 * Returns minimal possible output size for given input data size.
	 *
	 * @param inputLen
	 *            data size
	 * @param isDoFinal
	 *            true when the size is computed for a final operation
	 *
	 * @return possible output size
	 */
	private int getOutputSizeByOperation(int inputLen, boolean isDoFinal)
	{
		// The total counts both the bytes buffered here and the bytes the engine holds itself.
		int totalLen = addExact(buffered, getBufferedLength());
		totalLen = addExact(totalLen, inputLen);
		switch(this.cipherMode) {
			case GCM_MODE: {
				if(!Constants.getBoolean(EJ_SECURITY_ABSTRACT_CIPHER_GCM_MODE_ENABLE_PROPERTY_NAME)) {
					break;
				}
				if (isDoFinal) {
					int tagLen = this.tagLenBytes;
					if (!decrypting) {
						totalLen = addExact(totalLen, tagLen);
					}
					else {
						// When decrypting GCM, the tag is not part of the plaintext. A result
						// below zero, for input shorter than the tag, becomes 0.
						totalLen -= tagLen;
					}
				}
				if (totalLen < 0) {
					totalLen = 0;
				}
				break;
			}
			default:
				if (this.padding != null && !decrypting) {
					if (unitBytes != blockSize) {
						// In unit-based modes, encryption with padding rounds up to the next block
						// boundary as tracked by diffBlocksize.
						if (totalLen < diffBlocksize) {
							totalLen = diffBlocksize;
							break;
						}
						int residue = (totalLen - this.diffBlocksize) % blockSize;
						totalLen = addExact(totalLen, blockSize - residue);
						break;
					}
					// Guaranty total is ready for encryption
					totalLen = addExact(totalLen, padding.padLength(totalLen));
				}
				break;
		}
		return totalLen;
	}

	/**
	 * Returns data size buffered in the engine. Ciphers generates output by
	 * blocks having length <code>{@link #engineGetBlockSize()}</code> so some
	 * amount of data can be buffered.
	 * <p>
	 * If engine has no internal buffer should return 0.
	 *
	 * @return length of buffered data
	 */
	protected abstract int getBufferedLength();

	/**
	 * Encrypts data from <code>input</code> and puts results to the
	 * <code>output</code> array.
	 *
	 * @param input
	 *            plain text buffer
	 * @param inputOffset
	 *            start of plain text in <code>input</code> buffer
	 * @param inputLen
	 *            plain text length
	 * @param output
	 *            buffer for ciphered text
	 * @param outputOffset
	 *            start of buffer part reserved for cipher output data
	 * @return ciphered text length
	 */
	protected abstract int encrypt(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset);

	/**
	 * Decrypts data from <code>input</code> and puts results to the
	 * <code>output</code> array.
	 *
	 * @param input
	 *            ciphered text buffer
	 * @param inputOffset
	 *            start of ciphered text in <code>input</code> buffer
	 * @param inputLen
	 *            ciphered text length
	 * @param output
	 *            buffer for plain text
	 * @param outputOffset
	 *            start of buffer part reserved for plain output data
	 * @return plain text length
	 */
	protected abstract int decrypt(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset);

	/**
	 * Updates the AAD using the AAD data. May throw to indicate non-support by
	 * the cipher implementation.
	 *
	 * @param src
	 *            the buffer containing the AAD
	 * @param offset
	 *            the offset in src where the AAD input starts
	 * @param len
	 *            the number of AAD bytes
	 * @throws UnsupportedOperationException
	 *             if this method is not supported
	 */
	protected abstract void updateAAD(byte[] src, int offset, int len);
}
