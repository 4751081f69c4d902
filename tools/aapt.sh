#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar, puts their classes in target/classes,
# and runs Debian's aapt over the app's and the libraries' resources to make R.java and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d $T/aar-x/$n
  if [ -f $T/aar-x/$n/classes.jar ]; then
    unzip -q -o $T/aar-x/$n/classes.jar -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  [ -d $T/aar-x/$n/res ] && [ -n "$(ls -A $T/aar-x/$n/res)" ] && RES+=(-S $T/aar-x/$n/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
for aar in $T/aar-test/*.aar; do
  unzip -q -o -d $T/aar-x/test "$aar" classes.jar && unzip -q -o $T/aar-x/test/classes.jar -d $T/test-classes -x 'META-INF/*' || [ $? -eq 11 ]
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.att.businessmessaging
P
