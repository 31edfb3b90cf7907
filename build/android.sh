#!/usr/bin/env bash
# Called by the pom at generate-sources. Maven puts no AAR on a class path, so this unzips the
# AARs that maven-dependency-plugin copied to target/aar, puts their classes beside the app's
# (the test-only ones beside the tests'), makes R for the app and each library with Debian's
# aapt, packs the resources for Robolectric, and makes the backend stand-in's TLS keystore.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aar/all/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar/x/$n
  unzip -qo "$a" -d "$d"
  out=$t/test-classes
  if [ -f "$t/aar/main/$n.aar" ]; then
    out=$t/classes
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
if [ ! -f "$t/backend-trust.p12" ]; then
  # the certificate names every host of stubs/hosts: the app reaches each one over HTTPS
  san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) if ($i != "localhost") printf "%sdns:%s", (n++ ? "," : ""), $i }' "$base/stubs/hosts")
  keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=app-backend.example" -ext "SAN=$san" -storetype PKCS12 \
    -keystore "$t/backend.p12" -storepass changeit -keypass changeit
  keytool -exportcert -noprompt -alias backend -keystore "$t/backend.p12" -storepass changeit \
    -file "$t/backend.crt"
  keytool -importcert -noprompt -alias backend -file "$t/backend.crt" -storetype PKCS12 \
    -keystore "$t/backend-trust.p12" -storepass changeit
fi
