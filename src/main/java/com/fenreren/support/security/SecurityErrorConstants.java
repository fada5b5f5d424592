/*
 * Defines the error codes of the security stack as short constants in one interface that has no
 * methods. Zero means no error, each failure from the native layer is a negative value and each
 * exception message is a positive value, so the sign alone shows which set a code belongs to. A
 * class reads a code by qualified name, or unqualified if it implements the interface. Every field
 * is a compile-time constant, so its value is copied into each class that uses it, and changing a
 * value means recompiling those classes as well.
 */
package com.fenreren.support.security;

/**
 * Error codes of the security stack.
 * Negative values are error codes reported by the native layer,
 * positive values identify exception messages.
 */
public interface SecurityErrorConstants {


	/* ------ native error codes  ------- */
	
	/**
	 *  No error.
	 */
	public static final short J_SEC_NO_ERROR = 0;

	/**
	 * Fields in an interface are implicitly public, static and final, so the modifiers written on
	 * each line change nothing. The value -1 is also the value InputStream.read returns at the end
	 * of a stream. When this short is compared with an int result, it is widened first, so an int
	 * -1 equals J_EOF.
	 */
	public static final short J_EOF = -1;

	/**
	 * The values -2 and -3 are not assigned anywhere in the interface, so after -1 the negative
	 * codes continue at -4.
	 */
	public static final short J_NATIVE_CODE_BLOCKED_WITHOUT_RESULT = -4;
	
	public static final short J_BLOCKING_QUEUE_LIMIT_REACHED = -5;

	/**
	 * Codes -4 through -12 are assigned one per name with no gaps, so each value in that span maps
	 * to exactly one constant.
	 */
	public static final short J_CERT_PARSE_ERROR = -6;

	/** Certificate or key too big to handle. */
	public static final short J_BIG_CERT_OR_KEY_SIZE_ERROR = -7;
	
	/**
	 * Codes -8, -9 and -10 sit together and cover trust and chaining failures. J_NOT_CA_CERT (-9)
	 * and J_NOT_CA_ERROR (-157) are separate values, so code that checks one will not match the
	 * other.
	 */
	public static final short J_NO_TRUSTED_CERT = -8;
	public static final short J_NOT_CA_CERT = -9;
	public static final short J_NAME_CHAINING_ERROR = -10;

	/**
	 * After -12 the values -13 through -20 are unassigned, and the next group begins at -21.
	 */
	public static final short J_X509_CERT_EXPIRED_ERROR = -11;
	public static final short J_X509_CERT_NOT_YET_VALID_ERROR = -12;

	/**
	 * Codes -21 through -54 form one unbroken run of 34 values, one per constant, ending at
	 * J_ASN_OCSP_CONFIRM_ERROR.
	 */
	public static final short J_RSA_WRONG_TYPE_ERROR = -21;
	public static final short J_RSA_BUFFER_ERROR = -22;
	public static final short J_BUFFER_ERROR = -23;
	public static final short J_ALGO_ID_ERROR = -24;
	public static final short J_PUBLIC_KEY_ERROR = -25;
	public static final short J_DATE_ERROR = -26;
	public static final short J_SUBJECT_ERROR = -27;
	public static final short J_ISSUER_ERROR = -28;
	public static final short J_CA_TRUE_ERROR = -29;
	public static final short J_EXTENSIONS_ERROR = -30;
	public static final short J_ASN_VERSION_ERROR = -31;
	public static final short J_ASN_GETINT_ERROR = -32;
	public static final short J_ASN_RSA_KEY_ERROR = -33;
	public static final short J_ASN_OBJECT_ID_ERROR = -34;
	public static final short J_ASN_TAG_NULL_ERROR = -35;
	public static final short J_ASN_EXPECT_0_ERROR = -36;
	public static final short J_ASN_BITSTR_ERROR = -37;
	public static final short J_ASN_UNKNOWN_OID_ERROR = -38;
	public static final short J_ASN_DATE_SZ_ERROR = -39;
	public static final short J_ASN_BEFORE_DATE_ERROR = -40;
	public static final short J_ASN_AFTER_DATE_ERROR = -41;
	public static final short J_ASN_SIG_OID_ERROR = -42;
	public static final short J_ASN_TIME_ERROR = -43;
	public static final short J_ASN_INPUT_ERROR = -44;
	public static final short J_ASN_SIG_CONFIRM_ERROR = -45;
	public static final short J_ASN_SIG_HASH_ERROR = -46;
	public static final short J_ASN_SIG_KEY_ERROR = -47;
	public static final short J_ASN_DH_KEY_ERROR = -48;
	public static final short J_ASN_NTRU_KEY_ERROR = -49;
	public static final short J_ASN_CRIT_EXT_ERROR = -50;
	public static final short J_ASN_NO_SIGNER_ERROR = -51;
	public static final short J_ASN_CRL_CONFIRM_ERROR = -52;
	public static final short J_ASN_CRL_NO_SIGNER_ERROR = -53;
	public static final short J_ASN_OCSP_CONFIRM_ERROR = -54;

	/**
	 * The values -55 through -59 are unassigned. This group runs -60 through -67 without gaps.
	 */
	public static final short J_ECC_BAD_ARG_ERROR = -60;
	public static final short J_ASN_ECC_KEY_ERROR = -61;
	public static final short J_ECC_CURVE_OID_ERROR = -62;
	public static final short J_BAD_FUNC_ARG = -63;
	
	public static final short J_NOT_COMPILED_IN = -64;
	public static final short J_UNICODE_SIZE_ERROR = -65;
	public static final short J_NO_PASSWORD = -66;
	public static final short J_ALT_NAME_ERROR = -67;
	/**
	 * The values -68 and -69 are skipped, so the AES authentication codes start at -70 and stop at
	 * -71.
	 */
	public static final short J_AES_GCM_AUTH_ERROR = -70;
	public static final short J_AES_CCM_AUTH_ERROR = -71;
	/**
	 * The values -72 through -79 are unassigned. From here the codes run without gaps from -80 to
	 * -106, across the three groups that follow.
	 */
	public static final short J_CAVIUM_INIT_ERROR = -80;
	public static final short J_BAD_ALIGN_ERROR = -81;
	public static final short J_BAD_ENC_STATE_ERROR = -82;
	public static final short J_BAD_PADDING_ERROR = -83;
	public static final short J_REQ_ATTRIBUTE_ERROR = -84;
	public static final short J_PKCS7_OID_ERROR = -85;
	public static final short J_PKCS7_RECIP_ERROR = -86;

	public static final short J_FIPS_NOT_ALLOWED_ERROR = -87;
	public static final short J_ASN_NAME_INVALID_ERROR = -88;
	public static final short J_RNG_FAILURE_ERROR = -89;
	public static final short J_HMAC_MIN_KEYLEN_ERROR = -90;
	public static final short J_RSA_PAD_ERROR = -91;
	public static final short J_LENGTH_ONLY_ERROR = -92;

	/**
	 * The eight codes -93 through -100 form their own group, with one value per name.
	 */
	public static final short J_IN_CORE_FIPS_ERROR = -93;
	public static final short J_AES_KAT_FIPS_ERROR = -94;
	public static final short J_DES3_KAT_FIPS_ERROR = -95;
	public static final short J_HMAC_KAT_FIPS_ERROR = -96;
	public static final short J_RSA_KAT_FIPS_ERROR = -97;
	public static final short J_DRBG_KAT_FIPS_ERROR = -98;
	public static final short J_DRBG_CONT_FIPS_ERROR = -99;
	public static final short J_AESGCM_KAT_FIPS_ERROR = -100;

	public static final short J_INPUT_CASE_ERROR = -101;
	public static final short J_PREFIX_ERROR = -102;
	public static final short J_MEMORY_ERROR = -103;
	public static final short J_VERIFY_FINISHED_ERROR = -104;
	public static final short J_VERIFY_MAC_ERROR = -105;
	public static final short J_HEADER_PARSE_ERROR = -106;

	/**
	 * The values -107 through -109 are unassigned. This group covers -110 to -114 and then jumps
	 * to -118, leaving -115 to -117 free.
	 */
	public static final short J_INCOMPLETE_DATA = -110;
	public static final short J_UNKNOWN_RECORD_TYPE = -111;
	public static final short J_DECRYPT_ERROR = -112;
	public static final short J_FATAL_ERROR = -113;
	public static final short J_ENCRYPT_ERROR = -114;
	public static final short J_RSA_PRIVATE_ERROR = -118;

	/**
	 * The values -119 through -127 are unassigned. This group is the three values -128, -129 and
	 * -130.
	 */
	public static final short J_MALFORMED_BUFFER = -128;
	public static final short J_VERIFY_CERT_ERROR = -129;
	public static final short J_VERIFY_SIGN_ERROR = -130;

	/**
	 * The values -131 through -139 are unassigned. The four codes here run -140 through -143.
	 */
	public static final short J_NTRU_KEY_ERROR = -140;
	public static final short J_NTRU_DRBG_ERROR = -141;
	public static final short J_NTRU_ENCRYPT_ERROR = -142;
	public static final short J_NTRU_DECRYPT_ERROR = -143;

	/**
	 * The values -144 through -149 are unassigned. This group runs -150 through -155 without gaps.
	 */
	public static final short J_ECC_CURVETYPE_ERROR = -150;
	public static final short J_ECC_CURVE_ERROR = -151;
	public static final short J_ECC_PEERKEY_ERROR = -152;
	public static final short J_ECC_MAKEKEY_ERROR = -153;
	public static final short J_ECC_EXPORT_ERROR = -154;
	public static final short J_ECC_SHARED_ERROR = -155;

	/**
	 * The two codes here are -157 and -159. The values -156 and -158 are not assigned.
	 */
	public static final short J_NOT_CA_ERROR = -157;
	public static final short J_BAD_CERT_MANAGER_ERROR = -159;

	public static final short J_OCSP_CERT_REVOKED = -160; /* OCSP */
	public static final short J_CRL_CERT_REVOKED = -161;
	public static final short J_CRL_MISSING = -162;
	/**
	 * The values -163 and -164 are skipped before -165, and -169 and -170 are skipped after -168.
	 */
	public static final short J_OCSP_NEED_URL = -165;
	public static final short J_OCSP_CERT_UNKNOWN = -166;
	public static final short J_OCSP_LOOKUP_FAIL = -167;
	public static final short J_MAX_CHAIN_ERROR = -168;
	public static final short J_SUITES_ERROR = -171;
	public static final short J_NO_PEM_HEADER = -172;
	public static final short J_OUT_OF_ORDER_ERROR = -173;
	public static final short J_BAD_KEA_TYPE_ERROR = -174;
	public static final short J_SANITY_CIPHER_ERROR = -175;
	public static final short J_RECV_OVERFLOW_ERROR = -176;

	/**
	 * The values -177, -179 and -180 are unassigned around this code.
	 */
	public static final short J_NO_PEER_VERIFY = -178;

	public static final short J_UNKNOWN_HOST_NAME_ERROR = -181;
	public static final short J_UNKNOWN_MAX_FRAG_LEN_ERROR = -182;

	/**
	 * Within this group -184 is skipped, so the key-use codes are -183, -185 and -186.
	 */
	public static final short J_KEYUSE_SIGNATURE_ERROR = -183;
	public static final short J_KEYUSE_ENCIPHER_ERROR = -185;
	public static final short J_EXTKEYUSE_AUTH_ERROR = -186;

	/**
	 * From here the codes run without gaps from -187 to -202. J_UNKNOWN_ERROR at -202 is the most
	 * negative value defined, far inside the short range that ends at -32768.
	 */
	public static final short J_SEND_OOB_READ_ERROR = -187;
	public static final short J_SECURE_RENEGOTIATION_ERROR = -188;
	public static final short J_SCR_DIFFERENT_CERT_ERROR = -189;
	public static final short J_NO_CHANGE_CIPHER_ERROR = -190;
	public static final short J_SANITY_MSG_ERROR = -191;
	public static final short J_DUPLICATE_MSG_ERROR = -192;
	public static final short J_UNSUPPORTED_SUITE = -193;
	public static final short J_MATCH_SUITE_ERROR = -194;
	public static final short J_BAD_CERTTYPE = -195;
	public static final short J_BAD_ENCODED_CERT_FORMAT = -196;

	public static final short J_OPEN_RAN_ERROR = -197;
	public static final short J_READ_RAN_ERROR = -198;
	public static final short J_WINCRYPT_ERROR = -199;
	public static final short J_CRYPTGEN_ERROR = -200;

	public static final short J_RAN_BLOCK_ERROR = -201;
	public static final short J_UNKNOWN_ERROR = -202;

	/* ---------  exception names -------------- */
	
	// ----- Cipher --------------------------
	
	public static final short NULL_MODE = 1; 
	/**
	 * The first positive group runs 1 through 28 without gaps. These values only name exception
	 * messages, so none of them can equal a native result code, which is zero or negative.
	 */
	public static final short GCM_MODE_CAN_ONLY_BE_USED_FOR_AES_CIPHER  = 2;
	public static final short GCM_CIPHER_MODE_NOT_ENABLED = 3;
	public static final short CIPHER_MODE_NOT_FOUND = 4;
	public static final short NULL_PADDING = 5;
	public static final short ISO10126PADDING_NOT_SUPPORTED = 6;
	public static final short PADDING_NOT_IMPLEMENTED = 7;
	public static final short UNSUPPORTED_TLEN_VALUE_MUST_BE_ONE_OF_128_120_112_104_96 = 8;
	public static final short UNSUPPORTED_PARAMETER = 9;
	public static final short WRONG_IV_LENGTH_MUST_BE_BYTES_LONG = 10;
	public static final short ECB_MODE_CANNOT_USE_IV = 11;
	public static final short PARAMETERS_MISSING = 12;
	public static final short CANNOT_REUSE_IV_FOR_GCM_ENCRYPTION = 13;
	public static final short NO_KEY_GIVEN = 14;
	public static final short WRONG_FORMAT_RAW_BYTES_NEEDED = 15;
	public static final short RAW_KEY_BYTES_MISSING = 16;
	public static final short AAD_MUST_BE_SUPPLIED_BEFORE_ENCRYPTIONDECRYPTION_STARTS = 17;
	public static final short MULTIPART_UPDATE_NOT_SUPPORTED_YET_FOR_GCM = 18;
	public static final short UNEXPECTED_EXCEPTION = 19;
	public static final short OUTPUT_BUFFER_MUST_BE_AT_LEAST_BYTES_LONG = 20;
	public static final short INPUT_LENGTH_MUST_BE_MULTIPLE_OF_WHEN_DECRYPTING_WITH_PADDED_CIPHER = 21;
	public static final short GIVEN_FINAL_BLOCK_NOT_PROPERLY_PADDED = 22;
	public static final short OUTPUT_BUFFER_TOO_SHORT_BYTES_GIVEN_BYTES_NEEDED = 23;
	public static final short MUST_USE_EITHER_DIFFERENT_KEY_OR_IV_FOR_GCM_ENCRYPTION = 24;
	public static final short INPUT_LENGTH_WITH_PADDING_NOT_MULTIPLE_OF_BYTES = 25;
	public static final short INPUT_LENGTH_NOT_MULTIPLE_OF_BYTES = 26;
	public static final short AUTHENTICATION_ERROR = 27;
	public static final short INTEGER_OVERFLOW = 28;
	
	// ----- PBE --------------------------

	public static final short REQUIRES_PBE_PARAMETERS = 29;
	/**
	 * Codes 29 through 37 continue the positive sequence directly after the cipher group.
	 * INTERNAL_ERROR takes 38 before the next group starts.
	 */
	public static final short CANNOT_CONSTRUCT_PBE_KEY = 30;
	public static final short MISSING_PASSWORD = 31;
	public static final short SECRETKEY_OF_PBE_TYPE_REQUIRED = 32;
	public static final short PBEPARAMETERSPEC_TYPE_REQUIRED = 33;
	public static final short INCONSISTENT_VALUE_OF_SALT_BETWEEN_KEY_AND_PARAMS = 34;
	public static final short DIFFERENT_ITERATION_COUNT_BETWEEN_KEY_AND_PARAMS = 35;
	public static final short SALT_MUST_BE_AT_LEAST_8_BYTES_LONG = 36;
	public static final short ITERATIONCOUNT_MUST_BE_A_POSITIVE_NUMBER = 37;
	
	/**
	 * INTERNAL_ERROR (38) follows directly after the last code of the group above. It is separate
	 * from UNEXPECTED_EXCEPTION (19) and UNEXPECTED_ERROR_ERROR_CODE (66), which have their own
	 * values.
	 */
	public static final short INTERNAL_ERROR = 38;
	
	// ----- RSA cipher --------------------------

	public static final short NOT_SUPPORTED_MODE = 39;
	/**
	 * Codes 39 through 49 continue the sequence without gaps. PASSWORD_MUST_NOT_BE_NULL and
	 * CANNOT_OVERWRITE_OWN_CERTIFICATE then take 50 and 51.
	 */
	public static final short VERIFY_MODE_NOT_SUPPORTED = 40;
	public static final short SIGN_MODE_NOT_SUPPORTED = 41;
	public static final short OAEP_DIGEST_TYPE_NOT_SUPPORTED = 42;
	public static final short WRONG_PARAMETERS_FOR_OAEP_PADDING = 43;
	public static final short PADDING_TYPE_NOT_SUPPORTED = 44;
	public static final short OAEP_MGF1_SPEC_NOT_SUPPORTED = 45;
	public static final short DATA_MUST_NOT_BE_LONGER_THAN_BYTES = 46;
	public static final short NEED_BYTES_FOR_OUTPUT = 47;
	public static final short BAD_KEY_INPUT = 48 ;
	public static final short BUFFER_TOO_SMALL_TO_HOLD_PADDING = 49;
	
	public static final short PASSWORD_MUST_NOT_BE_NULL = 50;	
	public static final short CANNOT_OVERWRITE_OWN_CERTIFICATE = 51;	
	
	// ----- Message digest --------------------------

	public static final short LENGTH_MUST_BE_AT_LEAST_FOR_THIS_DIGEST = 52;
	/**
	 * The message digest codes are 52 and 53. UNSUPPORTED_KEY_SPEC and
	 * NOT_ENOUGH_NATIVE_MEMORY_TO_LOAD_KEY then take 54 and 55.
	 */
	public static final short BUFFER_TOO_SHORT_TO_STORE_DIGEST = 53;
	
	public static final short UNSUPPORTED_KEY_SPEC = 54;
	public static final short NOT_ENOUGH_NATIVE_MEMORY_TO_LOAD_KEY = 55;

	// ----- MAC --------------------------
	public static final short HMAC_DOES_NOT_USE_PARAMETERS = 56;
	/**
	 * The MAC codes run 56 through 59. From 60 the next group picks up without a gap.
	 */
	public static final short SECRET_KEY_EXPECTED = 57;
	public static final short MISSING_KEY_DATA = 58;
	public static final short CIPHER_TRANSFORMATION_NOT_SUPPORTED = 59;	
	
	
	// ---  exception names --------------------------
	
	public static final short NOT_FOUND =  60;
	/**
	 * Codes 60 through 71 cover finding, initializing and parsing. COULD_NOT_PARSE_CERTIFICATE
	 * (71) and UNABLE_TO_PARSE_CERTIFICATE (67) are distinct values even though their names are
	 * close.
	 */
	public static final short UNABLE_TO_INITIALIZE = 61;
	public static final short COULD_NOT_PARSE_SUBJECT = 62;
	public static final short COULD_NOT_PARSE_ISSUER = 63;
	public static final short THE_CERTIFICATE_EXPIRED = 64;
	public static final short THE_CERTIFICATE_IS_NOT_YET_VALID = 65;
	public static final short UNEXPECTED_ERROR_ERROR_CODE = 66;
	public static final short UNABLE_TO_PARSE_CERTIFICATE = 67;
	public static final short UNSUPPORTED_CERTIFICATE_FORMAT_ONLY_DER_AND_PEM_ENCONDED_FORMAT_ARE_SUPPORTED = 68;
	public static final short MISSING_INPUT_STREAM = 69;
	public static final short EMPTY_INPUT = 70;
	public static final short COULD_NOT_PARSE_CERTIFICATE = 71;
	
	// --- BER/DER decoding --------------------------
	
	public static final short BERDER_TAG_INFO_ABSENT = 72;
	/**
	 * The BER/DER decoding codes take the eight values 72 through 79, in the order the names are
	 * listed.
	 */
	public static final short MULTI_OCTETS_TAG_NOT_SUPPORTED = 73;
	public static final short BERDER_LENGTH_INFO_ABSENT = 74;
	public static final short NON_CONSTRUCTED_ENCODING_MUST_HAVE_DEFINITE_LENGTH = 75;
	public static final short INCOMPLETE_BERDER_LENGTH_INFO = 76 ;
	public static final short INVALID_BERDER_DATA_A_LITTLE_HUGE = 77;
	public static final short INVALID_BERDER_DATA_TOO_HUGE = 78;
	public static final short INCOMPLETE_BERDER_DATA = 79;
	
	// ---  exception names --------------------------

	public static final short ALGORITHM_NOT_AVAILABLE = 80;
	/**
	 * Codes 80 through 94 follow the decoding group directly. They are followed by the
	 * native-memory and invalid-input codes 95 through 102.
	 */
	public static final short CLASS_CONFIGURED_FOR_NOT_A = 81;
	public static final short KEY_MUST_BE_INSTANCE_OF_PRIVATEKEY = 82;
	public static final short PARAMETERS_NOT_SUPPORTED = 83;
	public static final short NOT_INITIALIZED = 84;
	public static final short PHASE_ALREADY_EXECUTED = 85;
	public static final short ONLY_TWO_PARTY_AGREEMENT_SUPPORTED_LASTPHASE_MUST_BE_TRUE = 86;
	public static final short NOT_INITIALIZED_CORRECTLY = 87;
	public static final short NEED_BYTES_ONLY_AVAILABLE = 88;
	public static final short INAPPROPRIATE_PARAMS_MUST_BE_AN_INSTANCE_OF_PKIXPARAMETERS = 89;
	public static final short VALIDATION_WITH_CUSTOM_DATE_NOT_SUPPORTED = 90;
	public static final short INAPPROPRIATE_CERTPATH_TYPE_SPECIFIED_MUST_BE_X509_OR_X509 = 91;
	public static final short INDEX = 92;
	public static final short INPUTSTREAM_KEYSTORE_LOAD_NOT_AVAILABLE_SET_ARGUMENT_TO_NULL = 93;
	public static final short PASSWORD_IS_NOT_ASCII = 94;
	
	public static final short INVALID_KEY_SPEC = 95;
	public static final short NOT_ENOUGH_NATIVE_MEMORY_TO_GENERATE_SECRET = 96;
	public static final short INVALID_KEYS_ERR = 97;
	public static final short NOT_ENOUGH_NATIVE_MEMORY_TO_INITIALIZE_CERTPATHVALIDATOR = 98;
	public static final short NOT_ENOUGH_NATIVE_MEMORY_TO_LOAD_CERTIFICATE_INTO_TRUSTSTORE = 99;
	public static final short INVALID_CERTIFICATE_ERR = 100;
	public static final short NOT_ENOUGH_NATIVE_MEMORY_TO_LOAD_CERTIFICATE_INTO_CERTPATH = 101;
	public static final short NOT_ENOUGH_NATIVE_MEMORY_TO_VERIFY_CERTPATH = 102;
	
	
	/**
	 * Codes 103 through 115 continue without gaps. Several of them name a null or empty argument,
	 * each with its own value.
	 */
	public static final short REASON_CANT_BE_NULL = 103;
	public static final short THE_MAXIMUM_PATH_LENGTH_PARAMETER_CAN_NOT_BE_LESS_THAN_1 = 104;
	public static final short CERTPATH_MUST_BE_NONNULL = 105;
	public static final short SUBJECTPUBLICKEY_MUST_BE_NONNULL = 106;
	public static final short TRUSTANCHOR_MUST_BE_NONNULL = 107;
	public static final short THE_KEYSTORE_PARAMETER_MUST_BE_NONNULL = 108;
	public static final short THE_TRUSTANCHORS_PARAMETERS_MUST_BE_NONNULL = 109;
	public static final short THE_TRUSTANCHORS_PARAMETER_MUST_BE_NONEMPTY = 110;
	public static final short ALL_ELEMENTS_OF_SET_MUST_BE_OF_TYPE_JAVASECURITYCERTTRUSTANCHOR = 111;
	public static final short ALL_ELEMENTS_OF_SET_MUST_BE_OF_TYPE_JAVALANGSTRING = 112;
	public static final short ALL_ELEMENTS_OF_LIST_MUST_BE_OF_TYPE_JAVASECURITYCERTCERTSTORE = 113;
	public static final short THE_TRUSTEDCERT_PARAMETER_MUST_BE_NONNULL = 114;
	public static final short CANNOT_FIND_ANY_PROVIDER_SUPPORTING = 115;
	
	/**
	 * Every value from 116 to 179 is used once, so the positive codes as a whole run 1 to 179 with
	 * no gaps and no duplicates.
	 */
	public static final short UNINITIALIZED_KEYSTORE = 116;
	public static final short NO_INPUT_BUFFER_GIVEN = 117;
	public static final short INPUT_BUFFER_TOO_SHORT = 118;
	public static final short NO_OUTPUT_BUFFER_GIVEN = 119;
	public static final short OUTPUT_BUFFER_TOO_SMALL_FOR_SPECIFIED_OFFSET_AND_LENGTH = 120;
	public static final short PARTIAL_DIGESTS_NOT_RETURNED = 121;
	public static final short INSUFFICIENT_SPACE_IN_THE_OUTPUT_BUFFER_TO_STORE_THE_DIGEST = 122;
	public static final short OBJECT_NOT_INITIALIZED_FOR_SIGNING = 123;
	/**
	 * OFFSET_OR_LEN_IS_LESS_THAN_0 (124), OFFSET_OR_LENGTH_IS_LESS_THAN_0 (127) and
	 * OFF_OR_LEN_IS_LESS_THAN_0 (131) are three separate codes. A check against one value does not
	 * match the other two.
	 */
	public static final short OFFSET_OR_LEN_IS_LESS_THAN_0 = 124;
	public static final short OBJECT_NOT_INITIALIZED_FOR_VERIFICATION = 125;
	public static final short SIGNATURE_IS_NULL = 126;
	public static final short OFFSET_OR_LENGTH_IS_LESS_THAN_0 = 127;
	public static final short SIGNATURE_TOO_SMALL_FOR_SPECIFIED_OFFSET_AND_LENGTH = 128;
	public static final short OBJECT_NOT_INITIALIZED_FOR_SIGNATURE_OR_VERIFICATION = 129;
	public static final short DATA_IS_NULL = 130;
	public static final short OFF_OR_LEN_IS_LESS_THAN_0 = 131;
	public static final short DATA_TOO_SMALL_FOR_SPECIFIED_OFFSET_AND_LENGTH = 132;
	public static final short PARTIAL_SIGNATURES_NOT_RETURNED = 133;
	public static final short INSUFFICIENT_SPACE_IN_THE_OUTPUT_BUFFER_TO_STORE_THE_SIGNATURE = 134;
	public static final short STDNAME_IS_NULL = 135;
	public static final short DIGEST_ALGORITHM_IS_NULL = 136;
	public static final short CIPHER_NOT_INITIALIZED = 137;
	public static final short INPUT_SIZE_MUST_BE_EQUAL_TO_OR_GREATER_THAN_ZERO = 138;
	public static final short INVALID_OPERATION_MODE = 139;
	public static final short NULL_INPUT_BUFFER = 140;
	public static final short BAD_ARGUMENTS = 141;
	public static final short CIPHER_NOT_INITIALIZED_FOR_WRAPPING_KEYS = 142;
	public static final short CIPHER_NOT_INITIALIZED_FOR_UNWRAPPING_KEYS = 143;
	public static final short INVALID_KEY_TYPE = 144;
	public static final short SRC_BUFFER_IS_NULL = 145;
	public static final short CIPHER_NOT_INITIALIZED_FOR_ENCRYPTIONDECRYPTION = 146;
	public static final short THE_UNDERLYING_CIPHER_IMPLEMENTATION_DOES_NOT_SUPPORT_THIS_METHOD = 147;
	public static final short INIT_FAILED = 148;
	public static final short MAC_NOT_INITIALIZED = 149;
	public static final short CANNOT_STORE_MAC_IN_OUTPUT_BUFFER = 150;
	public static final short SRC_ARRAY_IS_NULL = 151;
	public static final short LENGTH_ARGUMENT_IS_NEGATIVE = 152;
	public static final short INVALID_BUFFER_ARGUMENTS = 153;
	public static final short IV_MISSING = 154;
	public static final short IV_BUFFER_TOO_SHORT_FOR_GIVEN_OFFSETLENGTH_COMBINATION = 155;
	public static final short LEN_IS_NEGATIVE = 156;
	public static final short MASK_GENERATION_FUNCTION_ALGORITHM_IS_NULL = 157;
	public static final short SOURCE_OF_THE_ENCODING_INPUT_IS_NULL = 158;
	public static final short THE_SALT_PARAMETER_MUST_BE_NONNULL = 159;
	public static final short THE_SALT_PARAMETER_MUST_NOT_BE_EMPTY = 160;
	public static final short INVALID_ITERATIONCOUNT_VALUE = 161;
	public static final short INVALID_KEYLENGTH_VALUE = 162;
	public static final short PASSWORD_HAS_BEEN_CLEARED = 163;
	public static final short PSOURCE_ALGORITHM_IS_NULL = 164;
	public static final short MISSING_ARGUMENT = 165;
	public static final short EMPTY_KEY = 166;
	public static final short INVALID_OFFSETLENGTH_COMBINATION = 167;
	public static final short PROVIDED_NULL_INPUT_STREAM = 168;
	public static final short WRONG_PARAMETER_TYPE_IVPARAMETERSPEC_EXPECTED = 169;
	public static final short SALT_NEEDED_FOR_DECRYPTION = 170;
	public static final short NULL_KEY = 171;
	public static final short WRONG_PARAMETER_TYPE_PBE_EXPECTED = 172;
	/**
	 * ITERATION_COUNT_MUST_BE_A_POSITIVE_NUMBER (173) and ITERATIONCOUNT_MUST_BE_A_POSITIVE_NUMBER
	 * (37) differ only by an underscore. Their values differ, so each must be compared by its own
	 * constant.
	 */
	public static final short ITERATION_COUNT_MUST_BE_A_POSITIVE_NUMBER = 173;
	public static final short INVALID_OBJECTIDENTIFIER = 174;
	public static final short UNRECOGNIZED_ALGORITHM_NAME = 175;
	public static final short MULTI_PART_NOT_YET_SUPPORTED = 176;
	public static final short WRONG_PARAMETERS = 177;
	public static final short CERTIFICATE_REVOKED = 178;
	/**
	 * The value 179 is the highest code defined, and 180 is the first free positive value. The
	 * short type is needed because 179 does not fit in a signed byte. Cast to byte, 179 becomes
	 * -77, which would put a message code on the negative side, where the native codes are.
	 */
	public static final short KEY_IS_OPAQUE_AND_CANNOT_BE_USED = 179;
	
}
