#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: each classes.jar (and libs/*.jar)
# goes onto the class path (target/classes, or target/test-aar-classes for test-only AARs), each res/
# goes to Debian's aapt, which links them with src/main/res and writes R for every package that uses it.
set -euo pipefail
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
# Packages of this tree whose R the code uses (the first commit's own R.java files stay as they are).
OWN_PACKAGES="com.welvelix.common.ui:com.welvelix.common.ui.thinklist:com.welvelix.common.appupdate:com.welvelix.common.permissionguide:com.welvelix.license:com.jf"
packages="$OWN_PACKAGES"
res_args=()
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 10 rejects <id name="x"/> in values files
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" --include=*.xml | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    fi
    dest="$T/classes"; case "$aar" in "$T"/test-aars/*) dest="$T/test-aar-classes";; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
    done
    touch "$dir/.done"
  fi
  # An AAR built against the old support library (android.support.*) is pointed at AndroidX, as Jetifier does.
  case "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)" in androidx.*|com.google.android.*) ;; *)
  if [ ! -f "$dir/.jetified" ] && [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac 'android/support/')" != 0 ]; then
    python3 build/jetify.py "$dir/classes.jar"
    dest="$T/classes"; case "$aar" in "$T"/test-aars/*) dest="$T/test-aar-classes";; esac
    unzip -qq -o "$dir/classes.jar" -d "$dest"
    touch "$dir/.jetified"
  fi;;
  esac
  case "$aar" in "$T"/test-aars/*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
stamp="$T/generated-sources/r/.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml "$T/aars" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
  aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -I "$FRAMEWORK_RES" --extra-packages "$packages" -F "$T/resources.ap_"
  touch "$stamp"
fi
# A certificate for the stand-in servers' host names, trusted only by this build's JVMs (surefire's trust store).
if [ ! -f "$T/stubs-tls.p12" ]; then
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stubs" \
    -ext "SAN=dns:weatherapi-test.example,dns:audio-files.example,dns:config.region-one.example,dns:config.region-two.example,dns:licensing.example,dns:localhost" \
    -storetype PKCS12 -keystore "$T/stubs-tls.p12" -storepass changeit -keypass changeit >/dev/null
fi
