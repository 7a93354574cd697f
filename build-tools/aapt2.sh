#!/bin/sh
# Runs the x86-64 aapt2 from Maven (path in AAPT2): directly on x86-64, elsewhere through qemu-user
# with the amd64 loader and libraries (qemu-user libc6-amd64-cross libgcc-s1-amd64-cross).
a="${AAPT2:-target/aapt2/aapt2}"
[ "$(uname -m)" = x86_64 ] && exec "$a" "$@"
exec qemu-x86_64 /usr/x86_64-linux-gnu/lib/ld-linux-x86-64.so.2 --library-path /usr/x86_64-linux-gnu/lib "$a" "$@"
