/*
 * Turns numeric security error codes into English message text for the error framework in
 * ej.error, under one fixed category name. One instance is built when the class loads, and the
 * three static messageAt helpers pass that same object to Message.at with a short code and any
 * extra values. The instance method messageAt(int) holds the whole table as a single switch.
 * Negative codes describe handshake, certificate, ASN, ECC and self-test failures. Positive codes
 * describe argument and state checks on ciphers, keys, signatures, digests, key stores and
 * certificate paths.
 */
package com.fenreren.support.security;

import ej.error.ErrorMessages;
import ej.error.Message;

/**
 * The class is both the message source (through ErrorMessages) and a holder of the members of
 * SecurityErrorConstants, which its code can use without qualification. The class keeps no
 * per-call state, so one shared object serves every lookup.
 */
public class SecurityErrorMessages implements ErrorMessages, SecurityErrorConstants {

	/**
	 * This is the value category() reports for every code in the table. Changing it changes how
	 * all of these messages are grouped by whatever reads category(), while the message texts stay
	 * the same.
	 */
	private static final String CategorySEC = "SEC-1.0";

	/**
	 * The instance is created eagerly during class initialization, before any static helper can
	 * run. So getInstance and the helpers never see a null instance and need no locking.
	 */
	private static SecurityErrorMessages instance = new SecurityErrorMessages();

	/**
	 * Returns the same object on every call, which is also the object the static helpers pass to
	 * Message.at.
	 */
	public static SecurityErrorMessages getInstance() {
		return instance;
	}

	/**
	 * Takes no account of any error code, so one category covers both the negative and the
	 * positive ranges.
	 */
	@Override
	public String category() {
		return CategorySEC;
	}

	/**
	 * The parameter is a short, so it widens to int on its way into the table. Overload resolution
	 * matters here. Calling messageAt with a short variable picks this static method, because
	 * short is more specific than int. Calling it with an int value or an int literal such as 5
	 * picks the instance method instead, because an int cannot narrow to short in a method call.
	 */
	public static String messageAt(short err) {
		return Message.at(instance, err);
	}
	
	/**
	 * Passes one extra value along with the code. Many texts in the table end with ": " and read
	 * as a prefix for such a value, but messageAt(int) itself never looks at it.
	 */
	public static String messageAt(short err, Object value) {
		return Message.at(instance, err, value);
	}
	
	/**
	 * When the argument is an Object[], this overload wins over the single Object one, because
	 * Object[] is the more specific type. A caller wanting the array treated as one value must
	 * cast it to Object.
	 */
	public static String messageAt(short err, Object[] values) {
		return Message.at(instance, err, values);
	}
	

	/**
	 * Every call returns a non-null string. It gives the empty string for 0, a fixed text for each
	 * listed code, and a built "Unknown error (n)" text for anything else. For example,
	 * messageAt(-8) returns "No trusted certificate found" and messageAt(500) returns "Unknown
	 * error (500)".
	 */
	@Override
	public String messageAt(int err) {
        // Zero is handled before the switch so that it yields no text at all instead of falling to
        // the default branch and producing "Unknown error (0)".
        if (err == 0) {
            return "";
        }
        // Each code appears as at most one case label, because Java rejects duplicate labels at
        // compile time. So every code maps to exactly one text. Codes between the listed ones have
        // no case and reach the default branch. For example, -184, -179, -4 and 180 all give
        // "Unknown error (n)". The order of the case labels does not affect which text is
        // returned.
        switch(err) {
	        // The negative block runs from -201 up to -5 in steps that skip many values. Its texts
	        // describe random-device, handshake and message-order failures, key-usage checks, and
	        // certificate-revocation checks.
	        case -201:  return "Random device read would block error";
	        case -200:  return "Windows crypt generation error";
	        case -199:  return "Windows crypt init error";
	        case -198:  return "Reading random device error";
	        case -197:  return "Opening random device error";
	        case -196:  return "Unsupported certificate encoded format";
	        case -195:  return "Bad certificate type";
	        case -194:  return "Can't match cipher suite";
	        case -193:  return "Unsupported cipher suite";
	        case -192:  return "Duplicate HandShake message Error";
	        case -191:  return "Sanity Check on message order Error";
	        case -190:  return "Finished received from peer before Change Cipher Error";
	        case -189:  return "Peer sent different cert during SCR";
	        case -188:  return "Invalid Renegotiation Error";
	        case -187:  return "Send Callback Out of Bounds Read Error";
	        case -186:  return "Ext Key Use server/client auth not set Error";
	        case -185:  return "Key Use keyEncipherment not set Error";
	        case -183:  return "Key Use digitalSignature not set Error";
	        // Returns a single space rather than the empty string. A caller that tests for empty
	        // text would therefore treat -182 as having a message, unlike 0.
	        case -182:  return " ";
	        case -181:  return "Unrecognized host name Error";
	        case -178:  return "Need peer certificate verify Error";
	        case -176:  return "Receive callback returned more than requested";
	        case -175:  return "Sanity check on ciphertext failed";
	        case -174:  return "Bad KEA type found";
	        case -173:  return "Out of order message, fatal";
	        case -172:  return "No PEM Header Error";
	        case -171:  return "Suites Pointer Error";
	        case -168:  return "Maximum Chain Depth Exceeded";
	        case -167:  return "OCSP Responder lookup fail";
	        case -166:  return "OCSP Cert unknown";
	        case -165:  return "OCSP need URL";
	        case -162:  return "CRL missing, not loaded";
	        case -161:  return "CRL Cert revoked";
	        case -160:  return "OCSP Cert revoked";
	        case -159:  return "Bad Cert Manager error";
	        case -157:  return "Not a CA by basic constraint error";
	        case -155:  return "ECC DHE shared failure";
	        case -154:  return "ECC Export Key failure";
	        case -153:  return "ECC Make Key failure";
	        case -152:  return "Bad ECC Peer Key";
	        case -151:  return "Bad ECC Curve or unsupported";
	        case -150:  return "Bad ECC Curve Type or unsupported";
	        // Codes -143 to -140 form their own group. Two of them, -142 and -141, share identical
	        // text, so the message alone cannot tell those two codes apart.
	        case -143:  return "NTRU decrypt error";
	        case -142:  return "NTRU drbg error";
	        case -141:  return "NTRU drbg error";
	        case -140:  return "NTRU key error";
	        case -130:  return "Verify problem based on signature";
	        case -129:  return "Verify problem on certificate";
	        // Code -128 and the other codes above -150 cover record parsing, encryption,
	        // decryption and MAC checks, ending with -104, -103 and -102.
	        case -128:  return "Malformed buffer input error";
	        case -118:  return "Error during rsa priv op";
	        case -114:  return "Error during encryption";
	        case -113:  return "Fatal alert";
	        case -112:  return "Error during decryption";
	        case -111:  return "Unknown type in record header";
	        case -110:  return "Don't have enough data to complete task";
	        case -106:  return "Parse error on header";
	        case -105:  return "Verify mac problem";
	        case -104:  return "Verify problem on finished";
	        case -103:  return "Not enough memory";
	        case -102:  return "Bad index to key rounds";
	        case -101:  return " ";
	        // Codes -100 to -93 are known-answer, continuous and integrity self-test failures.
	        // They sit next to the general codes at -92 and above, which cover padding, key length
	        // and random-number checks.
	        case -100:  return "AESGCM Known Answer Test check FIPS error";
	        case -99:   return "DRBG Continuous Test FIPS error";
	        case -98:   return "DRBG Known Answer Test check FIPS error";
	        case -97:   return "RSA Known Answer Test check FIPS error";
	        case -96:   return "HMAC Known Answer Test check FIPS error";
	        case -95:   return "DES3 Known Answer Test check FIPS error";
	        case -94:   return "AES Known Answer Test check FIPS error";
	        case -93:   return "In Core Integrity check FIPS error";
	        case -92:   return "Output length only set, not for other use error";
	        case -91:   return "Rsa Padding error";
	        case -90:   return "FIPS Mode HMAC Minimum Key Length error";
	        case -89:   return "Random Number Generator failed";
	        case -88:   return "Name Constraint error";
	        case -87:   return "FIPS mode not allowed error";
	        case -86:   return "PKCS#7 error: no matching recipient found";
	        case -85:   return "PKCS#7 error: mismatched OID value";
	        case -84:   return "Setting cert request attributes error";
	        case -83:   return "Bad padding, message wrong length";
	        case -82:   return "Bad ecc encrypt state operation";
	        case -81:   return "Bad alignment error, no alloc help";
	        case -80:   return "Cavium Init type error";
	        // Codes -71 and -70 are authentication-tag failures. A caller that needs to tell
	        // tampered data apart from other decryption errors would have to compare against these
	        // two codes.
	        case -71:   return "AES-CCM Authentication check fail";
	        case -70:   return "AES-GCM Authentication check fail";
	        case -67:   return "Alt Name problem, too big";
	        case -66:   return "No password provided by user";
	        case -65:   return "Unicode password too big";
	        case -64:   return "Feature not compiled in";
	        case -63:   return "Bad function argument";
	        case -62:   return "ECC curve sum OID unsupported, invalid input";
	        case -61:   return "ECC ASN1 bad key data, invalid input";
	        case -60:   return "ECC input argument wrong type, invalid input";
	        // Codes -54 down to -31 are ASN decoding and signature-confirmation errors. The texts
	        // for -48 and -33 are identical.
	        case -54:   return "ASN OCSP signature error, confirm failure";
	        case -53:   return "ASN CRL no signer error to confirm failure";
	        case -52:   return "ASN CRL signature error, confirm failure";
	        case -51:   return "ASN no signer error to confirm failure";
	        case -50:   return "X.509 Critical extension ignored";
	        case -49:   return "ASN NTRU key decode error, invalid input";
	        case -48:   return "ASN key init error, invalid input";
	        case -47:   return "ASN signature error, unsupported key type";
	        case -46:   return "ASN signature error, unsupported hash type";
	        case -45:   return "ASN signature error, confirm failure";
	        case -44:   return "ASN input error, not enough data";
	        case -43:   return "ASN time error, unkown time type";
	        case -42:   return "ASN signature error, mismatched oid";
	        case -41:   return "ASN date error, current date after";
	        case -40:   return "ASN date error, current date before";
	        case -39:   return "ASN date error, bad size";
	        case -38:   return "ASN oid error, unknown sum id";
	        case -37:   return "ASN bit string error, wrong id";
	        case -36:   return "ASN expect error, not zero";
	        case -35:   return "ASN tag error, not null";
	        case -34:   return "ASN object id error, invalid id";
	        case -33:   return "ASN key init error, invalid input";
	        case -32:   return "ASN get big int error, invalid data";
	        case -31:   return "ASN version error, invalid number";
	        // Codes -30 to -24 report failures while setting fields of a certificate or
	        // certificate request, as opposed to the ASN codes above, which come from parsing.
	        case -30:   return "Setting extensions error";
	        case -29:   return "Setting basic constraint CA true error";
	        case -28:   return "Setting Cert Issuer name error";
	        case -27:   return "Setting Certificate Subject name error";
	        case -26:   return "Setting Certificate Date validity error";
	        case -25:   return "Setting Certificate Public Key error";
	        case -24:   return "Setting Certificate AlogID error";
	        case -23:   return "Buffer error: output too small or input too big";
	        case -22:   return "RSA buffer error: output too small or input too big";
	        case -21:   return "RSA wrong block type for RSA function";
	        // Codes -10 to -5 are the least negative entries. They cover chain-building, trust and
	        // buffer-size failures, plus a queue limit. Any code from -4 up to -1 has no case and
	        // falls to the default.
	        case -10:   return "Subject/issuer name chaining error";
	        case -9:    return "Basic constraints check failed: intermediate certificate is not a CA certificate";
	        case -8:    return "No trusted certificate found";
	        case -7:    return "Certificate or key size is bigger than the immortal buffer used to process certificates and keys. Increase the maximum certificate and key size";
	        case -6:    return "Unable to parse certificate";
	        case -5:    return "Internal dispatch blocking queue limit reached";

	        // The positive block starts at 1 and runs without gaps to 179. Texts ending in ": "
	        // are prefixes whose detail, if any, comes from outside this method.
	        case 1:     return "Null mode";
	        case 2:     return "GCM mode can only be used for AES cipher";
	        case 3:     return "GCM cipher mode not enabled";
	        case 4:     return "Cipher mode not found: ";
	        case 5:     return "Null padding";
	        case 6:     return "ISO10126Padding not supported";
	        case 7:     return "Padding not implemented: ";
	        // The braces and the blank gaps inside texts such as this one, 20, 21, 23 and 46 are
	        // returned exactly as written. This method performs no substitution or formatting of
	        // its own.
	        case 8:     return "Unsupported TLen value; must be one of  {128, 120, 112, 104, 96}";
	        case 9:     return "Unsupported parameter: ";
	        case 10:    return "Wrong IV length, must be the following bytes long: ";
	        case 11:    return "ECB mode cannot use IV";
	        case 12:    return "Parameters missing: ";
	        case 13:    return "Cannot reuse iv for GCM encryption";
	        // Codes 14, 15 and 16 separate three cases: no key at all, a key in the wrong format,
	        // and a raw-format key with no bytes.
	        case 14:    return "No key given";
	        case 15:    return "Wrong format, RAW bytes needed: ";
	        case 16:    return "RAW key bytes missing";
	        case 17:    return "AAD must be supplied before encryption/decryption starts";
	        case 18:    return "multi-part update not supported yet for GCM";
	        case 19:    return "Unexpected exception";
	        case 20:    return "Output buffer must be  (at least)   bytes long";
	        case 21:    return "Input length must be multiple of   when decrypting with padded cipher";
	        case 22:    return "Given final block not  properly padded";
	        case 23:    return "Output buffer too short:   bytes given,   bytes needed";
	        case 24:    return "Must use either different key or iv for GCM encryption";
	        case 25:    return "Input length (with padding) not multiple of: ";
	        case 26:    return "Input length not multiple of: ";
	        case 27:    return "Authentication error";
	        case 28:    return "Integer overflow";
	        case 29:    return "Requires PBE parameters";
	        case 30:    return "Cannot construct PBE key";
	        case 31:    return "Missing password";
	        case 32:    return "SecretKey of PBE type required";
	        case 33:    return "PBEParameterSpec type required";
	        case 34:    return "Inconsistent value of salt between key and params";
	        case 35:    return "Different iteration count between key and params";
	        // Codes 29 to 37 cover password-based encryption checks on parameters, salt and
	        // iteration count. Code 173 repeats the rule in 37 with slightly different wording
	        // under a separate number.
	        case 36:    return "Salt must be at least 8 bytes long";
	        case 37:    return "IterationCount must be a positive number";
	        case 38:    return "Internal error: ";
	        case 39:    return "Not supported mode: ";
	        case 40:    return "Verify mode not supported";
	        case 41:    return "Sign mode not supported";
	        case 42:    return "OAEP Digest type not supported: ";
	        case 43:    return "Wrong Parameters for OAEP Padding";
	        case 44:    return "Padding type not supported: ";
	        case 45:    return "OAEP MGF1 spec not supported: ";
	        case 46:    return "Data must not be longer  than   bytes";
	        case 47:    return "Bytes needed for output: ";
	        case 48:    return "Bad key input";
	        case 49:    return "Buffer too small to hold padding";
	        case 50:    return "Password must not be null";
	        case 51:    return "Cannot overwrite own certificate";
	        case 52:    return "To digest, length must be at least: ";
	        case 53:    return "Buffer too short to store digest";
	        case 54:    return "Unsupported key spec: ";
	        case 55:    return "Not enough native memory to load key";
	        case 56:    return "HMAC does not use parameters";
	        case 57:    return "Secret key expected";
	        case 58:    return "Missing key data";
	        case 59:    return "Cipher transformation not supported for: ";
	        case 60:    return "Not found: ";
	        case 61:    return "Unable to initialize";
	        case 62:    return "Could not parse subject";
	        case 63:    return "Could not parse issuer";
	        case 64:    return "The certificate expired.";
	        case 65:    return "The certificate is not yet valid.";
	        case 66:    return "Unexpected error, error code: ";
	        case 67:    return "Unable to parse certificate";
	        case 68:    return "Unsupported certificate format. Only DER and PEM enconded format are supported.";
	        case 69:    return "Missing input stream";
	        case 70:    return "Empty input";
	        case 71:    return "Could not parse certificate: ";
	        // Codes 72 to 79 report BER/DER decoding failures. They run in the order a decoder
	        // meets them: tag, then length, then content.
	        case 72:    return "BER/DER tag info absent";
	        case 73:    return "Multi octets tag not supported";
	        case 74:    return "BER/DER length info absent";
	        case 75:    return "Non constructed encoding must have definite length";
	        case 76:    return "Incomplete BER/DER length info";
	        case 77:    return "Invalid BER/DER data (a little huge?)";
	        case 78:    return "Invalid BER/DER data (too huge?)";
	        case 79:    return "Incomplete BER/DER data";
	        case 80:    return "Algorithm not available: ";
	        case 81:    return "Classes not assignable: ";
	        case 82:    return "Key must be instance of PrivateKey";
	        case 83:    return "Parameters not supported";
	        case 84:    return "Not initialized";
	        case 85:    return "Phase already executed";
	        case 86:    return "Only two party agreement supported, lastPhase must be true";
	        case 87:    return "Not initialized correctly";
	        // The brace words are returned literally, including the trailing colon, and are not
	        // replaced with numbers here.
	        case 88:    return "Not enough bytes, {need} {available}:";
	        case 89:    return "Inappropriate  params, must be an instance of PKIXParameters";
	        case 90:    return "Validation with custom date not supported";
	        case 91:    return "Inappropriate  CertPath type specified, must be X.509 or X509";
	        case 92:    return "Index: ";
	        case 93:    return "InputStream Keystore load not available, set argument to null";
	        case 94:    return "Password is not ASCII";
	        case 95:    return "Invalid key spec";
	        case 96:    return "Not enough native memory to generate secret";
	        case 97:    return "Invalid key(s) (err= )";
	        case 98:    return "Not enough native memory to initialize CertPathValidator";
	        case 99:    return "Not enough native memory to load certificate into trustStore";
	        case 100:   return "Invalid certificate, err: ";
	        case 101:   return "Not enough native memory to load certificate into certPath";
	        case 102:   return "Not enough native memory to verify certPath";
	        case 103:   return "Reason can't be null";
	        // The text allows -1 as the smallest permitted path length, so the error applies only
	        // to values of -2 and below.
	        case 104:   return "The maximum path  length parameter can not be less than -1";
	        case 105:   return "CertPath must be non-null";
	        case 106:   return "subjectPublicKey must be non-null";
	        case 107:   return "trustAnchor must be non-null";
	        case 108:   return "The keystore parameter must be  non-null";
	        case 109:   return "The trustAnchors parameters must  be non-null";
	        case 110:   return "The trustAnchors  parameter must be non-empty";
	        case 111:   return "All elements of set must be  of type java.security.cert.TrustAnchor";
	        case 112:   return "All elements of set must be  of type java.lang.String";
	        case 113:   return "All elements of list must be  of type java.security.cert.CertStore";
	        case 114:   return "The trustedCert parameter must  be non-null";
	        case 115:   return "Cannot find any provider supporting: ";
	        case 116:   return "Uninitialized keystore";
	        case 117:   return "No input buffer given";
	        case 118:   return "Input buffer too short";
	        case 119:   return "No output buffer given";
	        case 120:   return "Output buffer too small for specified offset and length";
	        case 121:   return "Partial digests not returned";
	        case 122:   return "Insufficient space in the output  buffer to store the digest";
	        case 123:   return "Object not initialized for signing: ";
	        // Codes 124, 127 and 131 all describe negative offsets or lengths but remain distinct
	        // codes, each returning its own wording.
	        case 124:   return "Offset or len is less than 0";
	        case 125:   return "Object not initialized for verification: ";
	        case 126:   return "Signature is null";
	        case 127:   return "Offset or length is less than 0";
	        case 128:   return "Signature too small for specified offset and length";
	        case 129:   return "Object not initialized for  signature or verification";
	        case 130:   return "Data is null";
	        case 131:   return "Off or len is less than 0";
	        case 132:   return "Data too small for specified offset and length";
	        case 133:   return "Partial signatures not returned";
	        case 134:   return "Insufficient space in the output buffer to store the  signature";
	        case 135:   return "stdName is null";
	        case 136:   return "digest algorithm is null";
	        case 137:   return "Cipher not initialized";
	        // Codes 137 to 147 cover cipher state and argument checks. Codes 142, 143 and 146
	        // separate the wrap, unwrap and encrypt/decrypt modes in which a cipher can be
	        // uninitialized.
	        case 138:   return "Input size must be equal  to or greater than zero";
	        case 139:   return "Invalid operation mode";
	        case 140:   return "Null input buffer";
	        case 141:   return "Bad arguments";
	        case 142:   return "Cipher not initialized  for wrapping keys";
	        case 143:   return "Cipher not initialized  for unwrapping keys";
	        case 144:   return "Invalid key type";
	        case 145:   return "src buffer is null";
	        case 146:   return "Cipher not initialized  for encryption/decryption";
	        case 147:   return "The underlying Cipher implementation  does not support this method";
	        case 148:   return "init() failed";
	        case 149:   return "MAC not initialized";
	        case 150:   return "Cannot store MAC in output buffer";
	        case 151:   return "Src array is null";
	        case 152:   return "Length argument is negative";
	        case 153:   return "Invalid buffer arguments";
	        case 154:   return "IV missing";
	        case 155:   return "IV buffer too short for given offset/length combination";
	        case 156:   return "Len is negative";
	        case 157:   return "Mask generation function  algorithm is null";
	        case 158:   return "Source of the encoding input is null for: ";
	        case 159:   return "The salt parameter must be non-null";
	        case 160:   return "The salt parameter must not be empty";
	        case 161:   return "Invalid iterationCount value";
	        case 162:   return "Invalid keyLength value";
	        case 163:   return "Password has been cleared";
	        case 164:   return "pSource algorithm is null";
	        case 165:   return "Missing argument";
	        case 166:   return "Empty key";
	        case 167:   return "Invalid offset/length combination";
	        case 168:   return "Provided null input stream";
	        case 169:   return "Wrong parameter type: IvParameterSpec expected: ";
	        case 170:   return "Salt needed for decryption: ";
	        case 171:   return "Null key";
	        case 172:   return "Wrong parameter type: PBE expected";
	        case 173:   return "Iteration count must be a positive number";
	        case 174:   return "Invalid ObjectIdentifier: ";
	        case 175:   return "Unrecognized algorithm name: ";
	        case 176:   return "Multi-part update not supported yet for GCM";
	        case 177:   return "Wrong parameters";
	        // The four brace names are part of the returned string. Any revocation details a
	        // caller wants shown must be supplied and placed by code outside this method.
	        case 178:   return "Certificate has been revoked: {reason} {revocation_date} {authority} {extension OIDs}";
	        case 179:   return "Key is opaque and cannot be used";
	       
        // Builds the text with string concatenation, so any int that is neither zero nor a listed
        // case comes back with its own value. For example, -1 gives "Unknown error (-1)". Values
        // from the short-based helpers always lie between -32768 and 32767 before they reach this
        // branch.
        default:
            return "Unknown error (" + err  + ")";
        }
    }
}
