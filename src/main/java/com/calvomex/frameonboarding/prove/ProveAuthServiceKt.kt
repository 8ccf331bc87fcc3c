package com.calvomex.frameonboarding.prove
