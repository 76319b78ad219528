#!/bin/bash
# Build step run by Maven in generate-sources: puts the classes of the AARs that Maven copied to
# target/aar-files on the classpath (target/classes), makes R for com.daily.reader and every library
# package with Debian's aapt, and tells Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt" "$T/aapt" "$T/test-classes/com/android/tools"
res=()
pkgs=()
for f in "$T"/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar/$n
    if [[ $n == rxlifecycle-components-* ]]; then
        # Its support-library classes are made to extend the androidx ones.
        if [ ! -f "$T/jetified/$n.aar" ]; then
            mkdir -p "$T/jetified"
            mvn -q -f build/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile="$T/jetifier.cp"
            java -cp "$(cat "$T/jetifier.cp")" build/Jetify.java "$f" "$T/jetified/$n.aar"
        fi
        f=$T/jetified/$n.aar
    fi
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$d/res" ]; then
        # aapt 1 does not read some aapt2 syntax of these AARs.
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#format="[^"]*"\s+(name="android:[^"]*")#\1#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=com.daily.reader
PROPS
# The stand-in server's certificate, for every https host that the app names.
if [ ! -f "$T/standin/trust.p12" ] || [ stubs/server/hosts -nt "$T/standin/trust.p12" ]; then
    rm -f "$T/standin/server.p12" "$T/standin/trust.p12"
    mkdir -p "$T/standin"
    san=$(awk '$2 != "localhost" {printf "dns:%s,", $2}' stubs/server/hosts)ip:127.0.0.1
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin" \
        -ext "SAN=$san" -keystore "$T/standin/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias standin -keystore "$T/standin/server.p12" -storepass changeit -file "$T/standin/server.crt"
    keytool -importcert -noprompt -alias standin -file "$T/standin/server.crt" -keystore "$T/standin/trust.p12" \
        -storetype PKCS12 -storepass changeit
fi
