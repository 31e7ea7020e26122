#!/bin/bash
# Build step (generate-sources): unpacks the aars, makes R and the resource package with Debian's aapt,
# writes Robolectric's test config, and gathers the sources that are in the build into target/src-main
# (src/main/java and stubs/java, less the files that README.md lists as not yet in the build).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools

# SmartRefreshLayout's aars on Maven Central still name the old support library: jetify them.
for aar in $T/aars/io.github.scwang90.*.aar; do
  [ -f "$aar.jetified" ] && continue
  if [ ! -d $T/jetifier ]; then
    mvn -q -B -f tools/jetifier-pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$T/jetifier"
  fi
  java -cp "$T/jetifier/*" tools/Jetify.java "$aar" "$aar.tmp" && mv "$aar.tmp" "$aar" && touch "$aar.jetified"
done

for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/aar-classes
  done
  # aapt v1 can't parse <id name="x"/> in values
  if [ -d "$dir/res/values" ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
  fi
  touch "$dir/.done"
done

res_args=(-S src/main/res)
packages=com.zaltevex.core:com.zaltevex.cjxxwz:com.solvevo.architecture_core:com.lxj.statelayout
for dir in $T/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
packages=$(echo "$packages" | tr ':' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets) --extra-packages "$packages" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zaltevex.core
PROPS

# The sources in the build
rm -rf $T/src-main; mkdir -p $T/src-main
sed -n '/<!-- not-in-build:start -->/,/<!-- not-in-build:end -->/p' README.md | sed -n 's/^- `\(.*\)`.*/\1/p' > $T/not-in-build.txt
for root in src/main/java stubs/java; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | while read -r f; do
    grep -qxF "$root/$f" $T/not-in-build.txt && continue
    mkdir -p "$T/src-main/$(dirname "$f")"; cp "$root/$f" "$T/src-main/$f"
  done
done
