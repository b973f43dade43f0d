#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the library AARs' classes into target/classes
# (test-only AARs into target/test-classes) and builds the R classes and the resource package
# (target/resources.ap_, read by Robolectric) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf $T/unpacked $GEN $T/pins $T/pin-parts $T/lstar
mkdir -p $T/pin-parts $T/unpacked $GEN $T/classes $T/test-classes $T/pins/values $T/lstar/res/values

unpack_classes() { # aar folder, destination
    unzip -q -o "$1/classes.jar" -d "$2"
    for jar in "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

res_args=()
packages=()
for aar in $T/aars/*.aar; do
    dir=$T/unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" $T/classes
    [ -d "$dir/res" ] || continue
    # aapt v1 doesn't know the <id name="x"/> shorthand.
    find "$dir/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # recyclerview's R is committed with fixed ids.
    [ "$package" = androidx.recyclerview ] || packages+=("$package")
done
for aar in $T/test-aars/*.aar; do
    dir=$T/unpacked/test-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" $T/test-classes
done

# android:lStar (API 31) is unknown to the API 29 framework-res: a tiny "android" package declares it.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/lstar/AndroidManifest.xml
cat > $T/lstar/res/values/attrs.xml <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk

link() { # extra aapt arguments; aapt's warnings about the lStar package are left out
    { aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -S $T/pins "${res_args[@]}" \
        --auto-add-overlay -I $FW -I $T/lstar.apk "$@" 2>&1 1>&3 | { grep -v '^ResourceType W' || true; } >&2; } 3>&1
}

# The committed androidx/recyclerview/R.java fixes attr = 0x03, id = 0x06, dimen = 0x07 and its
# entries' ids; every other type gets a free type id so that 0x01 stays empty.
pins=$T/pins/values/public.xml
parts=$T/pin-parts/public.xml
{
    echo '<resources>'
    sed -n 's/.*class \([a-z]*\) {.*/\1/p;s/.*int \([A-Za-z_]*\) = 0x\(7f[0-9a-f]*\);.*/\1 \2/p' \
        src/main/java/androidx/recyclerview/R.java | awk '
        NF == 1 { type = $1; next }
        { printf "    <public type=\"%s\" name=\"%s\" id=\"0x%s\"/>\n", type, $1, $2 }'
} > $parts.head
echo '</resources>' > $parts.tail
echo '<resources/>' > $pins
link -F $T/probe.ap_
next=2
aapt dump resources $T/probe.ap_ | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' |
    awk '!seen[$1]++' | while read -r type name; do
        case $type in attr|id|dimen) continue ;; esac
        while [ $next -eq 3 ] || [ $next -eq 6 ] || [ $next -eq 7 ]; do next=$((next + 1)); done
        printf '    <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$type" "$name" $next
        next=$((next + 1))
    done > $parts.types
cat $parts.head $parts.types $parts.tail > $pins

extra=$(IFS=:; echo "${packages[*]}")
link --extra-packages "$extra" -J $GEN -F $T/resources.ap_
