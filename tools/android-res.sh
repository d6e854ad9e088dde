#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin
# copied every AAR dependency, transitive and test ones too, to target/aars/.
#  1. unzips each AAR to target/aar/<groupId.artifactId>/ and its classes (classes.jar, libs/*.jar)
#     into target/classes, which kotlinc, javac and surefire all have on their class path;
#  2. compiles src/main/res with the res of every AAR using Debian's aapt against framework-res.apk:
#     R.java for the app package, for every AAR that has res, and for the packages in $1
#     (colon-separated) -> target/generated-sources/r; resources + manifest + assets -> target/resources.ap_;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
B=$PWD T=$PWD/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r CFG=$T/test-classes/com/android/tools
rm -rf "$GEN" "$T/aar"; mkdir -p "$GEN" "$T/aar" "$T/classes" "$CFG"
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" || [ $? = 1 ]; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
S=(-S src/main/res) P=${1:-}
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar); x "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || x "$j" "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S+=(-S "$d/res"); P+=:$(pkg "$d/AndroidManifest.xml")
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$FW" "${S[@]}" "${A[@]}" --extra-packages "${P#:}" -J "$GEN" -F "$T/resources.ap_"
cat > "$CFG/test_config.properties" <<EOP
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$(pkg src/main/AndroidManifest.xml)
EOP
