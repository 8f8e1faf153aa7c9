#!/usr/bin/env bash
# Stand-in TLS for the stub server: one self-signed certificate for every host name in stubs/hosts,
# a key store for the server and a trust store for the app's JVM (both password changeit).
set -euo pipefail
out="$(cd "$(dirname "$0")/.." && pwd)/target/stub-certs"
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
names=$(grep -v '^#' "$(dirname "$0")/hosts" | tr -s ' ' '\n' | grep -v '^127' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keystore "$out/keystore.p12" -storetype PKCS12 -storepass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example -ext "SAN=$names,ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -keystore "$out/keystore.p12" -storepass changeit -alias stub -file "$out/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit \
  -alias stub -file "$out/stub.cer" >/dev/null 2>&1
