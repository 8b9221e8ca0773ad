#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go to target/classes, the test
# library's to target/test-classes), builds the resource APK and the R classes with Debian's aapt
# from src/main/res and the AARs' res/, and writes the Robolectric test config that points at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/generated-sources/r $T/generated-sources/app-r
mkdir -p $T/aar-res $T/generated-sources/r $T/generated-sources/app-r $T/test-classes/com/android/tools $T/classes
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  [ "$(basename "$d")" = monitor ] && out=$T/test-classes || out=$T/classes
  unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null || true
done
args=() pkgs=()
for d in $T/aar/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" $T/aar-res/$name
  # aapt 1 reads neither <id name="x"/> nor a format on an android: attr inside declare-styleable.
  find $T/aar-res/$name -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  args+=(-S $T/aar-res/$name)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" --auto-add-overlay \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's R leaves its package folder, where the pom's exclusion of the committed R.java would hit it too.
mv $T/generated-sources/r/com/elbenex/hardware/s301/R.java $T/generated-sources/app-r/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res.apk
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elbenex.hardware.s301
PROPS
