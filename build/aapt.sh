#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# has copied every resolved AAR (all scopes, transitive) into target/aar-files/.
#  1. unzips each AAR into target/aar/<name>/ and its classes.jar (and libs/*.jar) into
#     target/classes, so javac and surefire see the classes
#  2. runs aapt v1 over the app's res + every AAR's res -> R.java for the app and every library package,
#     plus target/resources.ap_ (compiled resources + manifest) for Robolectric.
set -euo pipefail
BASE=$1          # ${project.basedir}
OUT=$2           # ${project.build.directory}
FRAMEWORK=$3     # framework-res.apk (API 29, Debian android-framework-res)

AAR="$OUT/aar"
rm -rf "$AAR"; mkdir -p "$AAR"
for f in "$OUT"/aar-files/*.aar; do
  unzip -qo "$f" -d "$AAR/$(basename "$f" .aar)"
done
CLASSES="$OUT/classes"
GEN="$OUT/generated-sources/r"
mkdir -p "$CLASSES" "$OUT/assets"
rm -rf "$GEN"; mkdir -p "$GEN"

pkgs=()
resdirs=()
for d in "$AAR"/*/; do
  d=${d%/}
  if [[ -f "$d/classes.jar" ]]; then unzip -qo "$d/classes.jar" -d "$CLASSES"; fi
  for j in "$d"/libs/*.jar; do
    if [[ -f "$j" ]]; then unzip -qo "$j" -d "$CLASSES"; fi
  done
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [[ -n "$pkg" ]]; then pkgs+=("$pkg"); fi
  if [[ -d "$d/res" ]]; then
    # aapt v1 cannot read two constructs found in AAR values files:
    #  <id name="x"/> (-> <item type="id" name="x"/>) and a format= on a re-declared android: attr
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id \(name="[^"]*"\)[[:space:]]*/>#<item type="id" \1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr \(name="android:[^"]*"\) format="[^"]*"#<attr \1#g' {} +
    # aapt v1 rejects forward references (@id/x used before @+id/x in the same layout)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    resdirs+=(-S "$d/res")
  fi
done
rm -f "$CLASSES/module-info.class"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resdirs[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
echo "aapt: R generated for com.prisaro.pregnancy + ${#pkgs[@]} library packages"
