#!/bin/sh
# Makes keystore.p12 (password "changeit"), the test data of the key stores: "leaf", a key entry
# whose chain is the leaf and the CA that signed it; "ca", that CA; "other", an unrelated
# self-signed certificate; "secret", an AES key.
set -e
cd "$(dirname "$0")"
work=$(mktemp -d)
store="-storetype PKCS12 -storepass changeit -keypass changeit"
keytool -genkeypair $store -keystore "$work/ca.p12" -alias ca -keyalg EC -groupname secp256r1 -dname CN=CA -ext bc:c -validity 36500
keytool -exportcert $store -keystore "$work/ca.p12" -alias ca -file "$work/ca.der"
keytool -genkeypair $store -keystore "$work/other.p12" -alias other -keyalg EC -groupname secp256r1 -dname CN=Other -ext bc:c -validity 36500
keytool -exportcert $store -keystore "$work/other.p12" -alias other -file "$work/other.der"
rm -f keystore.p12
keytool -genkeypair $store -keystore keystore.p12 -alias leaf -keyalg EC -groupname secp256r1 -dname CN=Leaf -validity 36500
keytool -certreq $store -keystore keystore.p12 -alias leaf -file "$work/leaf.csr"
keytool -gencert $store -keystore "$work/ca.p12" -alias ca -infile "$work/leaf.csr" -outfile "$work/leaf.der" -validity 36500
keytool -importcert $store -keystore keystore.p12 -alias ca -file "$work/ca.der" -noprompt
keytool -importcert $store -keystore keystore.p12 -alias leaf -file "$work/leaf.der"
keytool -importcert $store -keystore keystore.p12 -alias other -file "$work/other.der" -noprompt
keytool -genseckey $store -keystore keystore.p12 -alias secret -keyalg AES -keysize 128
rm -r "$work"
